/*
 * Holds a banner page's video player, looked up by id in the inflated video layout; findViewById
 * returns null if that id is absent.
 */
package com.ixnoro.adapter.circle.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.ixnoro.R;

public class VideoHolder extends RecyclerView.ViewHolder {

    public VideoView player;

    public VideoHolder(@NonNull View view) {
        super(view);
        player = view.findViewById(R.id.player);

    }
}
