/*
 * Turns a string into the set of every spelling you can get by choosing one pinyin reading for
 * each Chinese character, while letters, digits and '*' stay as they are. toCombinations builds
 * one option array per character from PinyinDictionary and passes them to cartesianProduct, which
 * joins one choice from each array. joinAsLowerCase flattens such a set into one comma-separated
 * lowercase string.
 */
package com.callebex.gamesearch;

import java.util.HashSet;
import java.util.Set;

public class PinyinCombinations {
    private Set<String> cartesianProduct(String[][] items){
        Set<String> result = new HashSet<>();
        if(items.length==0)
            return result;

        // total is the number of combinations. An empty option array makes it 0, and the result is
        // then an empty set.
        int total=1;
        for(int i=0; i<items.length; i++){
            total*=items[i].length;
        }

        for(int i=0; i<total; i++) {
            String combinations="";
            int divisor=1;
            for(int n=0; n<items.length; n++) {
                divisor*=items[n].length;
                // Reads i as a mixed-radix number, most significant position first. With options
                // {a,b} and {c,d,e}, total is 6, and i=4 picks index 4/3%2=1 ("b") then 4/1%3=1
                // ("d"), giving "bd".
                combinations+=items[n][i/(total/divisor)%items[n].length];
            }
            // Equal spellings from different readings collapse into one set entry.
            result.add(combinations);
        }

        return result;
    }

    public Set<String> toCombinations(String s) {
        char[] chars = s.toCharArray();
        String[][] combinations= new String[s.length()][];
        for(int i=0; i<chars.length; i++) {
            char c=chars[i];
            // Only characters from U+4E00 to U+9FA5 are looked up in the dictionary.
            if(String.valueOf(c).matches("[\\u4E00-\\u9FA5]+")){
                String[] pinyins = PinyinDictionary.pinyinOf(c);
                if(null != pinyins) {
                    String[] cs_combinations= new String[pinyins.length];
                    for(int j=0; j<pinyins.length; j++){
                        cs_combinations[j] = pinyins[j];
                    }
                    combinations[i]= cs_combinations;
                    continue;
                }else{
                    //没有查到该字的拼音，放弃所有拼音，直接返回空集合
                    return new HashSet<>();
                }
            }

            if((c >='A' && c<='Z') || (c>='a' && c<='z') || (c>='0' && c <='9') || (c=='*')){
                combinations[i]= new String[]{String.valueOf(chars[i])};
                continue;
            }

            // Any other character, such as a space or punctuation, adds the fixed text "null!" to
            // every combination.
            combinations[i]= new String[]{"null!"};
        }
        Set<String> products = cartesianProduct(combinations);
        return products;
    }

    public String joinAsLowerCase(Set<String> s) {
        StringBuilder b = new StringBuilder();

        int i = 0;
        // The set's iteration order decides the order of the joined parts. An empty set gives an
        // empty string.
        for (String one : s) {
            if (i == (s.size() -1)) {
                b.append(one);
            }
            else {
                b.append(one + ",");
            }
            i ++;
        }
        return b.toString().toLowerCase();
    }
}
