/*
 * Fills a RecyclerView with EditorOption rows and reports taps to the owning EditorActivity. Each
 * row is inflated from list_item_editor_options and shows the option's resourceId as an image and
 * its title as text. Each ViewHolder binds its views with ButterKnife and forwards a click, with
 * the row's position at that moment, to activity.onOptionSelected.
 */
package com.pritetro.android.sketchup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritetro.android.sketchup.activity.EditorActivity;
import com.pritetro.android.sketchup.model.EditorOption;
import com.pritetro.android.sketchup.paid.R;

import java.util.List;

public class EditorOptionsAdapter extends RecyclerView.Adapter<EditorOptionsAdapter.ViewHolder> {

    List<EditorOption> options;
    EditorActivity activity;

    public EditorOptionsAdapter(EditorActivity activity, List<EditorOption> options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params while leaving
        // attachment to the RecyclerView.
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item_editor_options, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EditorOption option = options.get(position);
        holder.optionImage.setImageResource(option.resourceId);
        holder.optionTitle.setText(option.title);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return options == null ? 0 : options.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.option_image) ImageView optionImage;
        @BindView(R.id.option_title) TextView optionTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows moves and inserts. It can
                    // be RecyclerView.NO_POSITION (-1) while the row is being removed or relaid
                    // out, and that value reaches the activity unchanged.
                    activity.onOptionSelected(getAdapterPosition());
                }
            });
        }
    }
}
