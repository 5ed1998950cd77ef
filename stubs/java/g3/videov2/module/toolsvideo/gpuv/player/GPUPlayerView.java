// Stands in for the GPU filter library's GPUPlayerView (a GLSurfaceView drawing the player's frames
// through the filter): a plain TextureView showing the player's video, fitted to the parent's height;
// the filter is kept but only applied by the composer.
package g3.videov2.module.toolsvideo.gpuv.player;

import android.content.Context;
import android.view.TextureView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;

import g3.videov2.module.toolsvideo.gpuv.egl.filter.GlFilter;

public class GPUPlayerView extends TextureView implements VideoListener {
    private SimpleExoPlayer player;
    private GlFilter glFilter;
    private float aspect = 1f;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.setVideoTextureView(this);
        player.addVideoListener(this);
        return this;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
    }

    public void setGlFilter(GlFilter glFilter) {
        this.glFilter = glFilter;
    }

    public void onResume() {
    }

    public void onPause() {
        if (player != null) {
            player.removeVideoListener(this);
            player.clearVideoTextureView(this);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        aspect = height == 0 ? 1f : width * pixelWidthHeightRatio / height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) (height * aspect), height);
    }
}
