package com.callebex.gamesearch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filterable adapter that matches input against each item's text and its pinyin combinations.
 * pinyinIndex holds one set per original item, in the same order.
 */
public class PinyinFilterAdapter<T> extends BaseAdapter implements Filterable {

    private int textViewId = 0;

    /**
     * Contains the list of objects that represent the data of this adapter.
     */
    private List<T> items;

    /**
     * Lock used by the filter (see {@link #getFilter()}) to make a synchronized
     * copy of the original list of data.
     */
    private final Object lock = new Object();

    /**
     * The resource indicating what views to inflate to display the content of this
     * adapter.
     */
    private int layoutResource;

    private LayoutInflater inflater;

    /**
     * The maximum results to return in the filter
     */
    private int maxResults = 10;

    /**
     * Contains the list of objects used to search with.
     */
    private ArrayList<T> allItems;

    /**
     * Creates a new adapter from an array of objects.
     *
     * @param context            The current context.
     * @param textViewResourceId The resource ID for the layout file containing a
     *                           layout to use when instantiating views.
     * @param arrayResId         The objects to represent in the ListView.
     * @param maxResults         The maximum results to return in the filter.
     */
    public PinyinFilterAdapter(Context context, int textViewResourceId,
                               T[] arrayResId, int maxResults) {
        // Arrays.asList gives a fixed-size view of the passed array, not a copy.
        List<T> arrayList = Arrays.asList(arrayResId);
        this.initAdapter(context, textViewResourceId, 0, arrayList);
        this.pinyinIndex = buildPinyinIndexFromArray(arrayResId);
        this.maxResults = maxResults;
    }

    /**
     * Creates a new adapter from a list of objects.
     *
     * @param context            The current context.
     * @param textViewResourceId The resource ID for the layout file containing a
     *                           layout to use when instantiating views.
     * @param arrayList          The objects to represent in the ListView.
     * @param maxResults         The maximum results to return in the filter.
     */
    public PinyinFilterAdapter(Context context, int textViewResourceId, List<T> arrayList, int maxResults) {
        this.initAdapter(context, textViewResourceId, 0, arrayList);
        this.pinyinIndex = buildPinyinIndexFromList(arrayList);
        this.maxResults = maxResults;
    }

    private List<Set<String>> buildPinyinIndexFromList(List<T> arrayList) {
        List<Set<String>> index = new ArrayList<>();
        PinyinCombinations chs = new PinyinCombinations();
        for (int i=0; i<arrayList.size(); i++) {
            index.add(chs.toCombinations(arrayList.get(i).toString()));
        }
        return index;
    }

    private List<Set<String>> buildPinyinIndexFromArray(T[] arrayList) {
        List<Set<String>> index = new ArrayList<>();
        PinyinCombinations chs = new PinyinCombinations();
        for (int i=0; i<arrayList.length; i++) {
            index.add(chs.toCombinations(arrayList[i].toString()));
        }
        return index;
    }

    /**
     * Both constructors pass 0 as the field id, so createItemView treats the whole row view as the
     * TextView.
     */
    private void initAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResource = resource;
        items = objects;
        this.textViewId = textViewResourceId;
    }

    public static final int NONE = -1;

    // 每个条目对应的拼音组合，下标与原始条目一致
    private List<Set<String>> pinyinIndex;


    public <T> Set<T> listToSet(List<T> l) {
        return new HashSet<T>(l);
    }
    public <T> List<T> setToList(Set<T> s) {
        return new ArrayList<T>(s);
    }

    private View createItemView(int position, View convertView, ViewGroup parent,
                                int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                // If no custom field is assigned, assume the whole resource is a
                // TextView
                text = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter",
                    "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        // Shows only the text before the last underscore, so "abc_12" displays "abc".
        T item = getItem(position);
        String searchKey = item.toString();
        if (searchKey != null) {
            int index = searchKey.lastIndexOf("_");
            if (index != -1) {
                text.setText(searchKey.substring(0, index));
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, items, since publishResults replaces items.
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        if (itemFilter == null)
            itemFilter = new ItemFilter();
        return itemFilter;
    }


    private ItemFilter itemFilter;

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent, this.layoutResource);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     *
     * @return The position of the specified item.
     */
    public int positionOf(T item) {
        // Searches the current filtered list, so an item's position changes with each filter.
        return items.indexOf(item);
    }


    /**
     * <p>Keeps the items whose pinyin combinations or text contain the
     * supplied string.</p>
     */
    private class ItemFilter extends Filter {
        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The unfiltered list is captured once, on the first filtering and before any result
            // replaces items. pinyinIndex.get(i) lines up with allItems only, never with the
            // filtered items.
            if (allItems == null) {
                // synchronized lock on the original items
                synchronized (lock) {
                    allItems = new ArrayList<T>(items);
                }
            }

            // Empty input restores every item.
            if (prefix == null || prefix.length() == 0) {
                // synchronized lock on the original items
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<T>(allItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // Both sides are lowercased, so matching ignores case. A match is a substring
                // anywhere, not only a prefix.
                String prefixString = prefix.toString().toLowerCase();
                // A HashSet keeps an item matched by several readings only once, but the result
                // does not keep the original order.
                Set<T> newItems = new HashSet<T>();

                ArrayList<T> values = allItems;
                int count = values.size();

                for (int i=0; i<count; i++) {
                    T item = values.get(i);
                    String valueText = item.toString().toLowerCase();
                    Set<String> itemPinyins = pinyinIndex.get(i);
                    if (valueText.indexOf(prefixString) != -1) {
                        newItems.add(item);
                    }
                    for(String a : itemPinyins) {
                        String pinyin = a.toString().toLowerCase();
                        if (pinyin.indexOf(prefixString) != -1) {
                                newItems.add(item);
                        } else if (valueText.indexOf(prefixString) != -1) {
                                newItems.add(item);
                        }
                    }
                    // Stops once maxResults items are collected. A value of 0 or below, such as
                    // SearchView's -1, never stops early.
                    if ( (maxResults > 0) && (newItems.size() > ( maxResults - 1) ) ) {
                        break;
                    }
                }
                List<T> list = setToList(newItems);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            items = (List<T>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
