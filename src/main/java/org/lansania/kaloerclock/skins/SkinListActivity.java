/*
 * Shows a grid of skins and returns the one the user taps to the caller. The caller's current skin
 * id and a day-dream flag come from the launching intent, and the skins load through SkinLoadTask.
 * A tap returns the skin id with RESULT_OK, except for a powerpack skin the user doesn't own,
 * which shows a dialog and keeps the list open.
 */
package org.lansania.kaloerclock.skins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;

public class SkinListActivity extends Activity implements
        AdapterView.OnItemClickListener {

    ArrayList<Skin> skins;
    int selectedSkinId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.skin_gallery);
        final GridView gview = (GridView) this.findViewById(R.id.skin_gallery);
        
        gview.setOnItemClickListener(this);
        this.selectedSkinId = this.getIntent().getExtras()
                .getInt("skin_id", -1);

        final boolean dayDream = this.getIntent().getBooleanExtra("dayDream",
                false);

        new SkinLoadTask(this, this, dayDream).execute();
        // This default result means that leaving without a pick reports the result as cancelled.
        this.setResult(RESULT_CANCELED);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // skins is read by grid position, so its order must match the order in which the grid
        // shows the skins.
        if (this.skins.get(position).isPowerPack()
                && !PurchaseCache.isPowerpackOwned(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.powerpack_only)
                    .setMessage(R.string.skin_is_powerpack_only).create()
                    .show();
        } else {
            final Intent data = new Intent();
            data.putExtra("skin_id", this.skins.get(position).getSkinId());
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }

}
