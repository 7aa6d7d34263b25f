/*
 * Shows a list of saved translation pairs in a RecyclerView and lets the user select several with
 * a long press and delete them. Binding writes each pair's source and target text and colours rows
 * whose position is in selectedItems. Click and long-click listeners made at bind time either
 * toggle a row while an action mode is open or reopen the pair in MainActivity. The adapter is
 * also the action-mode callback: its delete action removes the chosen positions from the list,
 * deletes the matching rows from the history or favorite table by id, ends the mode and asks
 * HistoryActivity to update its count.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.translator.DatabaseHelper;
import app.translator.LanguageSettings;
import app.translator.TranslationPair;
import app.translator.UserDataStore;

import free.translator.sloveng.HistoryActivity;
import free.translator.sloveng.MainActivity;
import free.translator.sloveng.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ActionMode.Callback {

    /**
     * Holds TranslationPair objects and is cast on each read; deletions change this list directly.
     */
    public List items;
    public Context context;
    /**
     * Chooses which table deletions go to: true for history, false for favorite.
     */
    public boolean inHistory;
    /**
     * Non-null only while the selection mode is open; both listeners check it to decide between
     * selecting and navigating.
     */
    public ActionMode actionMode;
    /**
     * Keys are list positions; only selected positions are stored, so size() is the number of
     * selected rows.
     */
    public SparseBooleanArray selectedItems= new SparseBooleanArray();

    public HistoryAdapter(List items, HistoryActivity context,boolean isHistory) {
        this.items = items;
        this.context = context;
        inHistory = isHistory;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view

        View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.entry_item, viewGroup, false);

        // create ViewHolder

        EntryViewHolder viewHolder = new EntryViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EntryViewHolder entryViewHolder = (EntryViewHolder) viewHolder;
        // Both branches are needed because views are recycled, and a reused view must not keep the
        // grey of a row it showed before.
        if(selectedItems.get(position)) entryViewHolder.itemView.setBackgroundColor(Color.parseColor("#ffa2a2a2"));
        else entryViewHolder.itemView.setBackgroundColor(Color.WHITE);
        TranslationPair item = (TranslationPair) items.get(position);

        entryViewHolder.text1View.setText(item.from.text);
        entryViewHolder.text2View.setText(item.to.text);
        entryViewHolder.itemView.setActivated(selectedItems.get(position, false));
        // The listeners capture this position and item; each rebind after a notify call replaces
        // them with fresh ones.
        entryViewHolder.itemView.setOnClickListener(new ItemClickListener(this, position, item));
        entryViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, position));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Selection is removed by deleting the key rather than storing false, so selectedItems.size()
     * stays an exact count for the title and the empty check.
     */
    public void toggleSelection(final int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        }
        else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
        // With two rows picked, the title reads "2 " followed by the selected_count string.
        actionMode.setTitle(selectedItems.size() + " " + context.getString(R.string.selected_count));
        // Deselecting the last row closes the mode and redraws every row without highlight.
        if (selectedItems.size() == 0) {
            if (actionMode != null) {
                actionMode.finish();
                actionMode = null;
                selectedItems.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_entry, menu);
        // Uses the same menu as the activity toolbar, but hides search so the mode shows only the
        // other actions.
        menu.findItem(R.id.action_search_history).setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final DatabaseHelper database = new DatabaseHelper(context);
        database.getWritableDatabase();
        database.close();
        if (item.getItemId() == R.id.delete) {
            // SparseBooleanArray keeps its keys in ascending order, so this list is sorted from
            // the lowest position up.
            List selectedPositions = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                selectedPositions.add(selectedItems.keyAt(i));
            }
            if (selectedPositions.size() > 0) {
                List removedItems = new ArrayList();
                // Removes from the highest position down so that earlier removals don't shift the
                // rows still waiting; with positions 1 and 3, removing 1 first would move the old
                // row 3 to index 2.
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    int currentPosition = (int) selectedPositions.get(i);
                    removedItems.add(items.get(currentPosition));
                    items.remove(currentPosition);
                }
                // Each removed pair is deleted from the database by its id, in the table that
                // matches the screen.
                if (inHistory) {
                    UserDataStore store = UserDataStore.getInstance(context);
                    Iterator iterator = removedItems.iterator();
                    while (iterator.hasNext()) {
                        store.db.delete("history", "id = " + ((TranslationPair) iterator.next()).id, null);
                    }
                }
                else {
                    UserDataStore store = UserDataStore.getInstance(context);
                    Iterator iterator = removedItems.iterator();
                    while (iterator.hasNext()) {
                        store.db.delete("favorite", "id = " + ((TranslationPair) iterator.next()).id, null);
                    }
                }
                // Ending the mode here clears the selection, because those positions no longer
                // match the shortened list.
                if (actionMode != null) {
                    actionMode.finish();
                    actionMode = null;
                    selectedItems.clear();
                    notifyDataSetChanged();
                }
                LanguageSettings.getInstance(context).showToast(context.getString(R.string.deleted));
                ((HistoryActivity) context).updateItemCount();
            }
            // Delete is reported as handled even when nothing was selected; other menu items are
            // left unhandled.
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs however the mode closes, including the back key, so no stale position stays
        // highlighted.
        actionMode = null;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public class EntryViewHolder extends RecyclerView.ViewHolder {
        public TextView text1View, text2View;

        public EntryViewHolder(View v) {
            super(v);
            text1View = v.findViewById(R.id.tvText1);
            text2View = v.findViewById(R.id.tvText2);
            // The text size is stored as a string preference that defaults to "20" and is applied
            // in sp to both lines; a value that isn't a number makes parseInt throw.
            int size = Integer.parseInt(LanguageSettings.getInstance(HistoryAdapter.this.context).prefs.getString("textSize", "20"));
            text1View.setTextSize(size);
            text2View.setTextSize(size);
        }
    }

    public class ItemClickListener implements View.OnClickListener {
        public final HistoryAdapter adapter;
        public final int position;
        public final TranslationPair entry;

        public ItemClickListener(HistoryAdapter adapter, int position, TranslationPair entry) {
            this.adapter = adapter;
            this.position = position;
            this.entry = entry;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View view) {
            // While selecting, a tap toggles the row; otherwise the pair's texts and languages are
            // passed to MainActivity and this screen finishes.
            if (adapter.actionMode != null) {
                adapter.toggleSelection(position);
            } else {
                Intent intent = new Intent(adapter.context, MainActivity.class);
                // If MainActivity is already in the task, the activities above it are cleared
                // instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("text1", entry.from.text);
                intent.putExtra("lang1", entry.from.language);
                intent.putExtra("text2", entry.to.text);
                intent.putExtra("lang2", entry.to.language);
                adapter.context.startActivity(intent);
                ((Activity) adapter.context).finish();
            }
        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        public final HistoryAdapter adapter;
        public final int position;

        public ItemLongClickListener(HistoryAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press during an open mode does nothing but still consumes the event, so no
            // click follows.
            if (adapter.actionMode != null) {
                return true;
            }
            // actionMode must be set before toggleSelection, which writes the count into its
            // title.
            adapter.actionMode = ((Activity) adapter.context).startActionMode(adapter);
            adapter.toggleSelection(position);
            return true;
        }
    }
}
