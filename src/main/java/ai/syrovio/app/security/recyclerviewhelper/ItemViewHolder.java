/*
 * RecyclerView holder that exposes icon, title, subtitle and action-button views as public fields;
 * the constructor leaves them null until code elsewhere assigns them.
 */
package ai.syrovio.app.security.recyclerviewhelper;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ItemViewHolder extends ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public Button actionButton;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
