/*
 * Serves the pinyin readings of single characters from a properties resource, which is loaded once
 * into a lazily created shared instance. pinyinOf goes through getInstance, which loads the
 * mapping on first use, then looks the character up by its hex key and splits the stored value
 * into readings.
 */
package com.callebex.gamesearch;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PinyinDictionary {

    private Properties pinyinMap = null;

    private static PinyinDictionary instance;
    private PinyinDictionary(){
        loadMapping();
    }

    private String lookupPinyin(char zh) {
        // The key is the uppercase hex of the char code, with no zero padding; for example, code
        // 0x4e2d gives "4E2D".
        String utfHex=Integer.toHexString(zh).toUpperCase();
        return pinyinMap.getProperty(utfHex);
    }

    private String[] splitPinyin(char zh) {
        String pinyins= lookupPinyin(zh);
        if(null!=pinyins) {
            // Keeps the text between the first '(' and the last ')', then splits it on commas, so
            // a stored value "(ab,cd)" yields {"ab","cd"}.
            pinyins = pinyins.substring(pinyins.indexOf(PinyinSymbols.LEFT_PAREN)+1, pinyins.lastIndexOf(PinyinSymbols.RIGHT_PAREN));
            String[] parts = pinyins.split(PinyinSymbols.SEPARATOR);
            return parts;
        } else {
            return null;
        }
    }

    public static PinyinDictionary getInstance() {
        // The instance is created on the first call, which also reads the whole resource.
        if (instance == null) {
            instance = new PinyinDictionary();
        }

        return instance;
    }

    public static String[] pinyinOf(char zh) {
        return PinyinDictionary.getInstance().splitPinyin(zh);
    }

    private void loadMapping()  {
        InputStream fi = null;
        try {
            fi = new BufferedInputStream(
                    PinyinDictionary.class.getResourceAsStream("/assets/unicode_to_simple_pinyin.txt"));
            pinyinMap = new Properties();
            pinyinMap.load(fi);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class PinyinSymbols {
        final static String LEFT_PAREN = "(";
        final static String RIGHT_PAREN = ")";
        final static String SEPARATOR = ",";
    }
}
