/*
 * Receives messages from startAutoScroll and the crop tasks and acts on msg.what. 43 fades the
 * black backImage in over 250 ms. 26 shows the new currentBitmap, stops any running
 * ScrollWallpaperController, builds one from the bitmap and panel widths, starts it in scrollMode
 * and fades the cover out. 10 shows the restored bitmap, stops the controller and fades the cover
 * out. It is built with the no-argument Handler constructor, so it handles messages on the thread
 * that created it in startAutoScroll.
 */
package studio.zalrotia.clock;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;

import studio.zalrotia.utils.AnimationUtils;
import studio.zalrotia.utils.ScrollWallpaperController;

final class PanelUpdateHandler extends Handler {
	final WallpaperPanelView panel;

	PanelUpdateHandler(WallpaperPanelView theWallpaperPanelView) {
		super();
		this.panel = theWallpaperPanelView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 43:
				View backView = panel.backImage;
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(AnimationUtils.alphaAnimation(0.0F, 1.0F, 0L, 250L, false));
				set.setStartOffset(0L);
				set.setFillAfter(true);
				backView.startAnimation(set);
				break;
			case 26:
				panel.wallpaperImage.setImageBitmap(panel.currentBitmap);
				if (panel.panelController != null) {
					panel.panelController.stop();
				}
				// The controller is rebuilt on each 26 because the shown bitmap's width changes
				// between crops.
				panel.panelController =
					new ScrollWallpaperController(panel.currentBitmap.getWidth(),
						panel.panelWidth, panel.wallpaperImage);
				panel.panelController.start(panel.scrollMode);
				AnimationUtils.fadeOutAndHide(panel.backImage);
				break;
			case 10:
				panel.wallpaperImage.setImageBitmap(panel.currentBitmap);
				panel.panelController.stop();
				AnimationUtils.fadeOutAndHide(panel.backImage);
				break;
		}
	}
}
