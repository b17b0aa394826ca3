// Stand-in for DKVideoPlayer (dkplayer-java 3.2): creates the player engine for each VideoView.
package com.dueeeke.videoplayer.player;

import android.content.Context;

public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
