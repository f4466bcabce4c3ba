/*
 * Builds a list with one map per name found in the log folder and renders it through an inner
 * BaseAdapter that reuses row views. A tap reads the chosen file on the UI thread, joins its lines
 * into one string and passes the name and text to LogItemActivity as extras. The click handler
 * depends on logDir, which loadLogFiles sets during onCreate.
 */
package com.callebex.log;

import tracking.ClickTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callebex.gameaccelerater.R;
import com.callebex.util.SystemUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the files in CallebexLog under the external cache directory. Tapping a file opens its text
 * in LogItemActivity.
 */
public class LogsActivity extends Activity {

    private LayoutInflater inflater;
    private ListView listView = null;

    /**
     * One map per file, each with a single "itemText" entry holding the file name; the adapter and
     * the click handler both read that key.
     */
    List<HashMap<String, String>> logItems = new ArrayList<>();

    /**
     * External cache directory path as a string, set by loadLogFiles; the log folder is its
     * CallebexLog child.
     */
    public String logDir;


    /**
     * Holds the row's text view in the row's tag, so a recycled row needs no second findViewById.
     */
    public class ViewHolder {
        TextView textView;
    }

    public class LogListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logItems.size();
        }

        @Override
        public Object getItem(int i) {
            return logItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A null view means there is no row to recycle, so a new row is inflated and its
            // holder stored as the tag; otherwise the holder is read back from the tag.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_logs, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = view.findViewById(R.id.itemText);
                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.textView.setText(logItems.get(i).get("itemText"));
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflater must be set before the adapter's getView first runs, since getView inflates
        // rows through this field.
        inflater = LayoutInflater.from(this);
        SystemUtils.requestStoragePermission(this);

        setContentView( R.layout.activity_log_info);

        listView = (ListView) findViewById(R.id.list_v);

        // Fills logItems before the adapter is created, so the first layout already shows every
        // file.
        loadLogFiles();

        LogListAdapter adapter = new LogListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClickTracker.trackItemClick(adapterView, view, i, l);
                // Rebuilds the full path from logDir and the stored name; a file removed since the
                // list was loaded fails the exists check and the tap does nothing.
                String fileName = logItems.get(i).get("itemText");
                String filePath = logDir + "/CallebexLog/" + fileName;
                String content = "";
                File file = new File(filePath);
                if (!file.exists()) {
                    return;
                }
                try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file),"UTF-8");
                     BufferedReader br = new BufferedReader(isr)) {
                    String mimeTypeLine = null;

                    // readLine drops line terminators, so the lines are joined with no separator;
                    // lines "a" and "b" become "ab". A read error ends the loop, and the text read
                    // so far is still passed on.
                    while ((mimeTypeLine = br.readLine()) != null) {
                        content += mimeTypeLine;
                    }
                } catch (Exception e) {
                }

                Intent intent = new Intent(LogsActivity.this, LogItemActivity.class);
                intent.putExtra("filename", fileName);
                intent.putExtra("content", content);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a focusable popup centered over the list. The confirm button always dismisses it, and
     * opens LogItemActivity with the given name and content only when the typed text equals a
     * fixed string.
     */
    public void showPasswordDialog(final String fileName, final String content){
        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView =inflater.inflate(R.layout.log_dialog_layout,null,false);
        final PopupWindow popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        ((TextView) contentView.findViewById(R.id.title)).setText("");
        final EditText passwordInput=contentView.findViewById(R.id.edit_text_pass);
        Button sureButton=contentView.findViewById(R.id.positiveButton);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackViewClick(v);
                popupWindow.dismiss();
                if(passwordInput.getText().toString().equals("lonlifeok")){
                    Intent intent = new Intent(LogsActivity.this, LogItemActivity.class);
                    intent.putExtra("filename", fileName);
                    intent.putExtra("content", content);
                    startActivity(intent);
                }


            }
        });
        popupWindow.showAtLocation(listView, Gravity.CENTER,0,0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ClickTracker.trackTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void onBackClicked(View view) {
        finish();
    }


    public void loadLogFiles() {
        logDir = getExternalCacheDir() + "";
        String path = logDir + "/CallebexLog";
        File file = new File(path);
        // Creates the folder on first use; mkdir makes only the last path level, and its result is
        // not checked.
        if  (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }

        File fileList = new File(path);
        // list() returns null when the path is not a readable directory; then nothing is added and
        // the list stays empty. Otherwise the names come in no guaranteed order.
        String[] tempList = fileList.list();

        if (tempList == null) {
            return;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = simpleDateFormat.format(new Date());

        // Every entry, subfolders included, becomes one row keyed by its name.
        for (int i = 0; i < tempList.length; i++) {
            String fileName = tempList[i];

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("itemText", fileName);
            logItems.add(hashMap);
        }
    }
}
