/*
 * Keeps a static catalogue of font choices, refilled by update with the three built-in typefaces,
 * and serves it as an array or by name. update must run before lookups, as the list and map start
 * empty.
 */
package com.evdario.decoshot.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

public class UtilityFonts {

    public static final Data[] getData() {

        Data[] rtn = null;

        try {

            // Returns a new array, so changing it leaves the catalogue unchanged.
            rtn = _list.toArray(new Data[_list.size()]);

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }


    public static final Data getData(String name) {

        // Unknown or null names, and any lookup before update, yield the shared default whose name
        // and face are both null.
        Data rtn = _default;

        try {

            if(_map.containsKey(name)) {
                rtn = _map.get(name);
            }

        } catch (Exception e) {
            UtilityLog.error(e);
        }

        return rtn;
    }


    public static final void update(Context context) {

        try {

            // Cleared first so repeated calls rebuild the same three entries instead of adding
            // duplicates.
            _list.clear();
            _map.clear();

            {
                _list.add(new Data("Sans-serif", Typeface.SANS_SERIF));
                _list.add(new Data("Serif", Typeface.SERIF));
                _list.add(new Data("Monospace", Typeface.MONOSPACE));
            }

            for(Data data : _list) {
                _map.put(data.name, data);
            }

        } catch (Exception e) {
            UtilityLog.error(e);
        }
    }


    public static final class Data {

        public final String name;
        public final Typeface face;


        public Data(String n, Typeface f) {
            name = n;
            face = f;
        }
    }


    private static final ArrayList<Data> _list = new ArrayList<Data>();
    private static final HashMap<String, Data> _map = new HashMap<String, Data>();

    private static final Data _default =  new Data(null, null);
}
