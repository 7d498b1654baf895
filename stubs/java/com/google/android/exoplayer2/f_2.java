// Stand-in for ExoPlayer 2 (shrunk names), written from its callers; nothing decodes or draws video.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.c.f;
import com.google.android.exoplayer2.c.j;

public class f_2 {
    public f_2(Context context, f<j> drmSessionManager, int extensionMode) {}
}
