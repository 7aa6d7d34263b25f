/*
 * Lists saved translations from either the history or the favorite table, chosen by the isHistory
 * extra. onCreate sets up the toolbar, opens the database and fills the sort spinner, restoring
 * the last choice from preferences. The list is built by refreshList, which runs when the options
 * menu is created and again after a sort change, a search text change or clearing the table.
 * refreshList queries the chosen table filtered by query and ordered by the selected SortOrder,
 * then installs a new HistoryAdapter. updateItemCount shows the count and hides the delete entry
 * when empty; the adapter also calls it after deleting rows.
 */
package free.translator.sloveng;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.translator.DatabaseHelper;
import app.translator.SearchCriteria;
import app.translator.SortOrder;
import app.translator.TranslationEntry;
import app.translator.TranslationPair;

import app.ui.adapter.HistoryAdapter;
import app.ui.adapter.SortSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends AppCompatActivity {

    public HistoryAdapter adapter;
    public SQLiteDatabase db;
    /**
     * The empty default gives the pattern "%%", which matches every row.
     */
    public String query="";
    public TextView itemCountView;
    public MenuItem deleteItem, searchItem;
    public SearchView searchView;
    public RecyclerView recyclerView;
    /**
     * Stays true when the screen is started with no extras.
     */
    public boolean isHistory = true;
    public SharedPreferences prefs;
    public Spinner sortSpinner;

    /**
     * Shows an interstitial before leaving; the toolbar up arrow comes here too.
     */
    public void onBackPressed(){
        AdManager.showInterstitial();
        finish();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_history);

        AdView adview = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
        Toolbar toolbar = findViewById(R.id.toolbarHistory);

        Bundle extras = getIntent().getExtras();
        // If extras exist but lack the key, getBoolean returns false and the screen shows
        // favorites.
        if (extras !=null) isHistory = extras.getBoolean("isHistory");
        if(isHistory) {
            toolbar.setLogo(R.drawable.ic_history);
            toolbar.setTitle(getString(R.string.history));
        }
        else{
            toolbar.setLogo(R.drawable.ic_favorite);
            toolbar.setTitle(getString(R.string.favorites));
        }
        setSupportActionBar(toolbar);
        if(getSupportActionBar() !=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        db= databaseHelper.getWritableDatabase();

        itemCountView = findViewById(R.id.tvhistItemCount);
        recyclerView = findViewById(R.id.lvHistory);

        sortSpinner = findViewById(R.id.spHistorySort);
        List sortList = new ArrayList();
        sortList.add(new SearchCriteria(getString(R.string.sort_by_name), SortOrder.NameDown,true));
        sortList.add(new SearchCriteria(getString(R.string.sort_by_name), SortOrder.NameUp,false));
        sortList.add(new SearchCriteria(getString(R.string.sort_by_date), SortOrder.DateDown,true));
        sortList.add(new SearchCriteria(getString(R.string.sort_by_date), SortOrder.DateUp,false));
        SortSpinnerAdapter sortAdapter = new SortSpinnerAdapter(this,sortList);
        sortSpinner.setAdapter(sortAdapter);
        // The saved value is a spinner position, with 2 (the first date entry) as the default; the
        // order of sortList above must not change, or saved positions will point to other sorts.
        int last=prefs.getInt(getString(R.string.lastSpinnerHistory),2);
        sortSpinner.setSelection(last);
        sortSpinner.setOnItemSelectedListener(new HistoryActivity.SpinnerSelectionListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public void onDestroy() {
        // The database opened in onCreate belongs to this screen alone.
        db.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entry, menu);
        deleteItem = menu.findItem(R.id.delete);
        searchItem = menu.findItem(R.id.action_search_history);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new HistoryActivity.SearchQueryListener(this));
        // Loading here ensures deleteItem already exists when updateItemCount sets its visibility.
        refreshList();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.clear_data));
            // Confirming deletes every row of the current table through ClearDataListener.
            builder.setPositiveButton("yes", new HistoryActivity.ClearDataListener(this));
            builder.setNegativeButton("No", new HistoryActivity.DismissDialogListener());
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshList() {
        // The selected SearchCriteria carries the SortOrder whose orderBy text is appended to the
        // query.
        SearchCriteria criteria = (SearchCriteria) sortSpinner.getSelectedItem();
        SortOrder sortOrder = criteria.order;
        List entries = new ArrayList<>();
        String tableName = "";
        // The table name comes from only these two fixed strings.
        if(isHistory){
            tableName = "history";
        }
        else tableName = "favorite";
        // the search text is bound as an argument so quotes in it cannot break the statement
        String sql = "SELECT id, text1, lang1, text2, lang2 FROM "+ tableName +" WHERE text1 like ? OR " + "text2 like ? " + sortOrder.orderBy;
        // A query of "cat" gives "%cat%", which matches rows where either text contains "cat";
        // SQLite LIKE ignores case for ASCII letters.
        String pattern = "%" + query + "%";
        Cursor c = db.rawQuery(sql, new String[]{pattern, pattern});
        // On an empty result isAfterLast is already true, so the loop body never runs.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            int id  = c.getInt(0);
            String text1 = c.getString(1);
            String lang1 = c.getString(2);
            TranslationEntry from = new TranslationEntry(text1, lang1);
            String text2 = c.getString(3);
            String lang2 = c.getString(4);
            TranslationEntry to = new TranslationEntry(text2, lang2);
            entries.add(new TranslationPair(id, from, to));
            c.moveToNext();
        }
        c.close();
        // Each refresh builds a new adapter, so any selection held by the old one is dropped.
        adapter = new HistoryAdapter(entries, this, isHistory);
        updateItemCount();
        recyclerView.setAdapter(adapter);

    }

    @SuppressLint("SetTextI18n")
    public void updateItemCount() {
        int itemCount = adapter.getItemCount();
        itemCountView.setText(itemCount + " " + getString(R.string.items_count));

        // Before the options menu exists deleteItem is null, so only the count text is updated.
        if (deleteItem == null) return;

        // Hiding delete on an empty list keeps the clear dialog from being offered with nothing to
        // clear.
        deleteItem.setVisible(itemCount > 0);
    }

    public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener{
        public final HistoryActivity activity;

        public SpinnerSelectionListener(HistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
            SharedPreferences.Editor prefEditor = activity.prefs.edit();
            // Stores the position read back in onCreate, then reloads with the new order.
            prefEditor.putInt(activity.getString(R.string.lastSpinnerHistory),i);
            prefEditor.apply();
            activity.refreshList();
        }

        @Override
        public void onNothingSelected(AdapterView adapterView) {
        }
    }

    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        public final HistoryActivity activity;

        public SearchQueryListener(HistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Every keystroke reruns the query with the new text.
            activity.query = newText;
            activity.refreshList();
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            activity.query = query;
            activity.refreshList();
            // Submitting also drops focus from the search field after loading the results.
            activity.searchView.clearFocus();
            return true;
        }
    }

    public class ClearDataListener implements DialogInterface.OnClickListener {
        public final HistoryActivity activity;

        public ClearDataListener(HistoryActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The condition id > -1 matches every row whose id is not negative.
            if (activity.isHistory) activity.db.execSQL("DELETE FROM history where id >-1");
            else activity.db.execSQL("DELETE FROM favorite where id >-1");
            activity.refreshList();
            dialog.dismiss();
        }
    }

    public class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
