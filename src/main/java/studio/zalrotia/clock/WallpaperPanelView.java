/*
 * A full-screen wallpaper preview that stacks wallpaperImage, a black cover, an optional mask, a
 * clock overlay and a slide-down settings panel. Dragging scrolls the image along the axis where
 * the bitmap overflows the panel, and offsetX and offsetY hold the offset from the centred
 * position. The auto-scroll and auto-center boxes call startAutoScroll, which crops the original
 * bitmap in a worker task and lets PanelUpdateHandler swap the crop in and restart the
 * ScrollWallpaperController. The set button saves the visible region with a task chosen by
 * scrollMode, stores the mask and scroll preferences, and finishes the Activity with a result
 * code.
 */
package studio.zalrotia.clock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import studio.zalrotia.slideuplock.R;
import studio.zalrotia.utils.AnimationUtils;
import studio.zalrotia.utils.CenterLayoutRunnable;
import studio.zalrotia.utils.ConfigPrefs;
import studio.zalrotia.utils.HideViewRunnable;
import studio.zalrotia.utils.LayoutMeasuredRunnable;
import studio.zalrotia.utils.ScrollWallpaperController;
import studio.zalrotia.utils.ShowViewRunnable;

public final class WallpaperPanelView extends RelativeLayout implements
	View.OnClickListener {
	/**
	 * This must be an Activity, because the set-wallpaper click casts it in order to set a result
	 * and finish.
	 */
	Context context;
	private int bottomMargin, topMargin;

	/**
	 * Size of the bitmap being shown. containerWidth is reset to the current bitmap's width on
	 * every crop or reset, while containerHeight keeps its constructor value and also serves as
	 * the crop height.
	 */
	int containerWidth, containerHeight;
	/**
	 * Size of the visible panel. It is fixed after construction.
	 */
	int panelWidth, panelHeight;

	/**
	 * originalBitmap is only assigned in the constructor and is the source of every crop;
	 * currentBitmap is the bitmap that is shown, dragged and saved.
	 */
	public Bitmap originalBitmap;
	public Bitmap currentBitmap;
	/**
	 * maskEnabled is written as "set_mask" when the wallpaper is set. panelOpen decides where
	 * onLayout places the settings panel and which way a click slides it.
	 */
	private boolean maskEnabled, panelOpen;
	/**
	 * Last pointer position. It is refreshed after each move, so every MOVE applies only the delta
	 * since the previous event.
	 */
	private Point touchStart = new Point();

	private RelativeLayout panelLayout;
	private CheckBox autoCenterCheckBox, autoScrollCheckBox, maskCheckBox;
	private RelativeLayout overlayLayer;
	private RelativeLayout maskLayer;
	public ClockView clockView;
	ImageView wallpaperImage;
	/**
	 * Holds 31, 47 or 15 from computeScrollMode, or 10 or 11 while auto-scroll or auto-center is
	 * active. It is saved as "scroll_type".
	 */
	int scrollMode;
	/**
	 * Width of the strip cut in modes 10 and 11: four thirds of panelHeight or of panelWidth.
	 */
	int cropWidth;
	/**
	 * Drag offsets measured from the centred layout. After a crop in startAutoScroll, offsetX
	 * holds the strip's left edge instead.
	 */
	int offsetX, offsetY;
	/**
	 * Null until the first 26 message has been handled.
	 */
	ScrollWallpaperController panelController;
	/**
	 * Black cover that fades in (43) while a new bitmap is being prepared and fades out once it is
	 * shown.
	 */
	ImageView backImage;
	/**
	 * Replaced on each clicked startAutoScroll. A task reads this field only when it finishes, so
	 * it posts to whichever handler is current at that moment.
	 */
	PanelUpdateHandler handler;

	/**
	 * bottomMargin becomes the clock's bottom margin.
	 */
	public WallpaperPanelView(Context context, int panelWidth, int panelHeight,
		int containerWidth, int containerHeight, final int topMargin,
		final int bottomMargin, Bitmap bitmap) {
		super(context);
		this.containerWidth = containerWidth;
		this.containerHeight = containerHeight;
		this.panelWidth = panelWidth;
		this.panelHeight = panelHeight;
		this.bottomMargin = bottomMargin;
		this.topMargin = topMargin;
		this.context = context;
		// Both fields start as the same bitmap; crops later replace only currentBitmap.
		currentBitmap = bitmap;
		originalBitmap = currentBitmap;

		// Must run after the four sizes above are assigned, because computeScrollMode compares
		// them.
		scrollMode = computeScrollMode();
		LayoutInflater inflater = LayoutInflater.from(this.context);
		RelativeLayout wallpaperPanel = (RelativeLayout) inflater.inflate(
			R.layout.layout_set_wallpaper_panel, null);
		overlayLayer = new RelativeLayout(this.context);
		maskLayer = new RelativeLayout(this.context);
		clockView = new ClockView(this.context);
		wallpaperImage = new ImageView(this.context);
		backImage = new ImageView(this.context);
		// onClick matches this fixed id to toggle the clock mode.
		clockView.setId(9007);

		// onLayout replaces this placement and stretches the image past the panel edges on the
		// overflowing axis.
		LayoutParams wallpaperImageLayout = new LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		wallpaperImage.setImageBitmap(currentBitmap);
		wallpaperImage.setScaleType(ImageView.ScaleType.FIT_XY);
		this.addView(wallpaperImage, wallpaperImageLayout);
		// One LayoutParams object is shared by the overlay, the mask and the cover, so all three
		// fill the same centred, panel-sized area.
		LayoutParams overlayLayout = new LayoutParams(
			panelWidth, this.panelHeight);
		overlayLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		overlayLayer.setBackgroundColor(Color.TRANSPARENT);
		overlayLayer.setLayoutParams(overlayLayout);
		maskLayer.setLayoutParams(overlayLayout);
		backImage.setLayoutParams(overlayLayout);
		backImage.setBackgroundColor(Color.BLACK);
		// The cover and the mask start hidden; the handler and the mask checkbox fade them in.
		backImage.setVisibility(INVISIBLE);
		maskLayer.setBackgroundColor(context.getResources().getColor(R.color.layout_front_bg));
		maskLayer.setVisibility(INVISIBLE);
		// The order of the addView calls sets the drawing order: image, cover, mask, clock
		// overlay, then the settings panel on top.
		this.addView(backImage);
		this.addView(maskLayer);
		this.addView(overlayLayer);
		LayoutParams wallpaperPanelLayout = new LayoutParams(
			panelWidth, (int) this.context.getResources().getDimension(R.dimen.layout_set_wallpaper_hight));
		wallpaperPanelLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		wallpaperPanelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		wallpaperPanelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		wallpaperPanel.setLayoutParams(wallpaperPanelLayout);
		this.addView(wallpaperPanel);

		LayoutParams clockLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		clockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		clockLayoutParams.bottomMargin = bottomMargin;
		clockView.setLayoutParams(clockLayoutParams);
		overlayLayer.addView(clockView);

		// These lookups succeed because the inflated panel, created without a parent, has just
		// been added as a child of this view.
		RelativeLayout setWallpaper = (RelativeLayout) findViewById(R.id.rl_set_wallpaper);
		RelativeLayout configWallpaper = (RelativeLayout) findViewById(R.id.rl_config_wallpaper);

		TextView setWallpaperText = (TextView) findViewById(R.id.tv_set_wallpaper);
		ImageView openPanelImage = (ImageView) findViewById(R.id.iv_open_panel);
		maskCheckBox = (CheckBox) findViewById(R.id.cb_set_mask);
		autoScrollCheckBox = (CheckBox) findViewById(R.id.cb_auto_scroll);
		autoCenterCheckBox = (CheckBox) findViewById(R.id.cb_auto_center);
		panelLayout = (RelativeLayout) findViewById(R.id.ly_set_wallpaper_panel);

		Typeface typeFace = Typeface.createFromAsset(this.context.getAssets(),
			"fonts/Roboto-Light.ttf");
		maskCheckBox.setTypeface(typeFace);
		autoScrollCheckBox.setTypeface(typeFace);
		autoCenterCheckBox.setTypeface(typeFace);
		setWallpaperText.setTypeface(typeFace);

		maskCheckBox.setOnClickListener(this);
		autoScrollCheckBox.setOnClickListener(this);
		autoCenterCheckBox.setOnClickListener(this);

		configWallpaper.setOnClickListener(null);

		setWallpaper.setOnClickListener(this);
		wallpaperImage.setOnClickListener(this);
		openPanelImage.setOnClickListener(this);
		clockView.setOnClickListener(this);

		// Auto-scroll and auto-center stay usable only in mode 47, where the bitmap overflows
		// sideways. In any other mode both boxes are greyed and made unclickable, and in mode 47 a
		// panel wider than it is tall disables them as well.
		if (scrollMode != 47) {
			autoCenterCheckBox.setClickable(false);
			autoScrollCheckBox.setClickable(false);
			this.autoCenterCheckBox.setTextColor(this.context.getResources()
				.getColor(R.color.text_disable_click));
			this.autoScrollCheckBox.setTextColor(this.context.getResources()
				.getColor(R.color.text_disable_click));
		} else {
			if (panelWidth > this.panelHeight) {
				autoScrollCheckBox.setClickable(false);
				this.autoScrollCheckBox.setTextColor(this.context.getResources()
					.getColor(R.color.text_disable_click));
			}
			if (panelWidth > this.panelHeight) {
				autoCenterCheckBox.setClickable(false);
				this.autoCenterCheckBox.setTextColor(this.context.getResources()
					.getColor(R.color.text_disable_click));
			}
		}
	}

	// 31: widths match (vertical scrolling), 47: heights match (horizontal scrolling), 15: neither
	private int computeScrollMode() {
		// Width is tested first, so a bitmap that matches the panel on both sides gets mode 31.
		if (containerWidth == panelWidth) {
			return 31;
		} else if (containerHeight == panelHeight) {
			return 47;
		} else {
			return 15;
		}
	}

	/**
	 * With isClicked false this only stops the controller, and does nothing if none exists. With
	 * isClicked true a new handler fades in the black cover (43). Modes 10 and 11 then crop the
	 * original and post 26; any other mode restores the original and posts 10.
	 */
	public final void startAutoScroll(boolean isClicked, int scrollMode) {
		if (isClicked) {
			// Any task still running from an earlier click will post its result to this new
			// handler.
			handler = new PanelUpdateHandler(this);

			Message msg = new Message();
			msg.what = 43;
			handler.sendMessage(msg);
			// Each toggle starts from the original. A crop from the last toggle is shown centred
			// with offsetX at its left edge, so that turns back into a centred offset.
			offsetX += (containerWidth - originalBitmap.getWidth()) >> 1;
			currentBitmap = originalBitmap;
			// From here on containerWidth matches the original bitmap, so the offsets below are
			// measured against the full image.
			containerWidth = currentBitmap.getWidth();
			switch (scrollMode) {
				case 10:
					// For example, panelHeight 1920 gives a strip 2560 wide.
					cropWidth = (panelHeight << 2) / 3;
					// This turns the centred offset into the left edge of a panel-wide window. For
					// example, containerWidth 3000, panelWidth 1080 and offsetX 0 give 960.
					offsetX += (containerWidth - panelWidth) >> 1;
					// A crop happens only when the bitmap is wider than the strip.
					if (containerWidth > cropWidth) {
						// The test is whether a strip centred on the window would run past the
						// right edge. With the sizes above the threshold is 3000 − 1280 − 540 =
						// 1180, so 960 is not past it.
						if (offsetX > containerWidth - (cropWidth >> 1)
							- (panelWidth >> 1)) {
							// Pin the strip to the right edge of the bitmap.
							offsetX = containerWidth - cropWidth;
							new Thread(new CropScrollTask(this)).start();
						} else {
							// Centre the strip on the window: 960 − (1280 − 540) = 220, so the
							// strip spans 220 to 2780 and is centred at 1500 like the window. A
							// negative result is cut from 0 by the task.
							offsetX -= (cropWidth >> 1) - (panelWidth >> 1);
							new Thread(new ClampedCropScrollTask(this)).start();
						}
					} else {
						// Nothing to crop: offsetX stays a centred offset.
						offsetX -= (containerWidth - panelWidth) >> 1;
						// Unlike the task path, this pause runs on the thread that called
						// startAutoScroll, before it posts 26 for the unchanged original.
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message doneMsg = new Message();
						doneMsg.what = 26;
						handler.sendMessage(doneMsg);
					}
					break;
				case 11:
					// Mode 11 derives the strip from panelWidth instead; for example, 1080 gives
					// 1440. The edge tests that follow are the same as in mode 10.
					cropWidth = (panelWidth << 2) / 3;
					offsetX += (containerWidth - panelWidth) >> 1;
					if (containerWidth > cropWidth) {
						if (offsetX > containerWidth - (cropWidth >> 1)
							- (panelWidth >> 1)) {
							offsetX = containerWidth - cropWidth;
							new Thread(new CropRightScrollTask(this)).start();
						} else {
							offsetX -= (cropWidth >> 1) - (panelWidth >> 1);
							new Thread(new ClampedCropRightScrollTask(this))
								.start();
						}
					} else {
						// Nothing to crop: offsetX stays a centred offset.
						offsetX -= (containerWidth - panelWidth) >> 1;
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message doneMsg = new Message();
						doneMsg.what = 26;
						handler.sendMessage(doneMsg);
					}
					break;
				default:
					// Reached when auto-scroll is unchecked and scrollMode is back to 31, 47 or
					// 15. Stopping the controller scrolls the image back to the centre.
					offsetX = 0;
					new Thread(new ResetBitmapTask(this)).start();
					break;
			}
		} else {
			if (panelController != null) {
				panelController.stop();
			}
		}
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent ev) {
		// Watches every touch before the children see it and always passes it on, so clicks on the
		// image, the clock and the panel still fire.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchStart.x = (int) ev.getX();
				touchStart.y = (int) ev.getY();
				// There is no break, so DOWN falls through to the invalidate below.
				this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// The deltas are negated because scrollTo moves the viewing window: a finger
				// moving 30 px to the right lowers the scroll by 30.
				int dx = -((int) ev.getX() - touchStart.x);
				int dy = -((int) ev.getY() - touchStart.y);
				int wallDx = wallpaperImage.getScrollX() + dx;
				int wallDy = wallpaperImage.getScrollY() + dy;
				// Clamp to half the overflow on each side, because offsets count from the centred
				// layout. For example, a bitmap 1500 wide on a 1080 panel allows −210 to 210.
				if (wallDx > 0) {
					offsetX = Math.min(wallDx,
						(currentBitmap.getWidth() - panelWidth) >> 1);
				} else {
					offsetX = Math.max(wallDx, -((
						(currentBitmap.getWidth() - panelWidth) >> 1)));
				}
				if (wallDy > 0) {
					offsetY = Math.min(wallDy,
						(currentBitmap.getHeight() - panelHeight) >> 1);
				} else {
					offsetY = Math.max(wallDy, -((
						(currentBitmap.getHeight() - panelHeight) >> 1)));
				}
				// Only modes 47 and 31 move the image; in the other modes the offsets are updated
				// but nothing scrolls.
				if (scrollMode == 47) {
					wallpaperImage.scrollTo(offsetX, 0);
				} else if (scrollMode == 31) {
					wallpaperImage.scrollTo(0, offsetY);
				}
				// Move the anchor so the next MOVE uses only the new delta.
				touchStart.x = (int) ev.getX();
				touchStart.y = (int) ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			// Toggles the clock between modes 0 and 1 and stores the choice; any other stored
			// value leaves the clock as it is.
			case 9007:
				int clockMode = ConfigPrefs.getInt("CLOCK_MODE");
				switch (clockMode) {
					case 0:
						clockView.setMode(1, context);
						ConfigPrefs.saveInt("CLOCK_MODE", 1);
						break;
					case 1:
						clockView.setMode(0, context);
						ConfigPrefs.saveInt("CLOCK_MODE", 0);
				}
				break;
			case R.id.cb_set_mask:
				// The mask fades over 500 ms and its visibility is set once the fade ends.
				// maskEnabled is only stored when the wallpaper is set.
				if (maskCheckBox.isChecked()) {
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(AnimationUtils.alphaAnimation(0.0F, 1.0F, 0L, 500L, false));
					set.setStartOffset(0L);
					set.setFillAfter(true);
					maskLayer.startAnimation(set);
					new Handler().postDelayed(new ShowViewRunnable(maskLayer), 500);
					maskEnabled = true;
				} else {
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(AnimationUtils.alphaAnimation(1.0F, 0.0F, 0L, 500L, false));
					set.setStartOffset(0L);
					set.setFillAfter(true);
					maskLayer.startAnimation(set);
					new Handler().postDelayed(new HideViewRunnable(maskLayer), 500);
					maskEnabled = false;
				}
				break;
			case R.id.cb_auto_scroll:
				// Checking the box enters mode 10. Unchecking it also clears auto-center, so
				// auto-center is never left on without auto-scroll, and returns to the size-based
				// mode. setChecked does not fire the click listener, so only one startAutoScroll
				// call runs.
				if (autoScrollCheckBox.isChecked()) {
					scrollMode = 10;
					startAutoScroll(true, scrollMode);
				} else {
					if (autoCenterCheckBox.isChecked()) {
						autoCenterCheckBox.setChecked(false);
					}
					scrollMode = computeScrollMode();
					startAutoScroll(true, scrollMode);
				}
				break;
			case R.id.cb_auto_center:
				// Checking auto-center forces auto-scroll on and enters mode 11. Unchecking it
				// returns to mode 10 while auto-scroll stays checked.
				if (autoCenterCheckBox.isChecked()) {
					if (!autoScrollCheckBox.isChecked()) {
						autoScrollCheckBox.setChecked(true);
					}
					scrollMode = 11;
					startAutoScroll(true, scrollMode);
				} else {
					scrollMode = 10;
					startAutoScroll(true, scrollMode);
				}
				break;
			case R.id.rl_set_wallpaper:
				// 31 saves a vertical window and 47 a horizontal one; 15, 10 and 11 save
				// currentBitmap whole.
				switch (scrollMode) {
					case 31:
						new Thread(new SetVerticalCropWallpaperTask(this)).start();
						break;
					case 47:
						new Thread(new SetHorizontalCropWallpaperTask(this)).start();
						break;
					default:
						new Thread(new SetWallpaperTask(this)).start();
						break;
				}
				// The save runs on its own thread while the preferences are written and the
				// Activity finishes with result code 34882 without waiting for it.
				ConfigPrefs.saveBoolean("set_mask", maskEnabled);
				ConfigPrefs.saveInt("scroll_type", scrollMode);
				((Activity) context).setResult(34882);
				((Activity) context).finish();
				break;
			case R.id.iv_open_panel:
				// Opening slides the panel by half its measured height over 300 ms, then posts
				// LayoutMeasuredRunnable; closing slides it back and posts CenterLayoutRunnable.
				// For an odd height such as 301, (−h) >> 1 rounds down to −151, the same value
				// onLayout uses for the top.
				if (!panelOpen) {
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(AnimationUtils.translateAnimation(0.0F, 0.0F,
						panelLayout.getMeasuredHeight() >> 1, 0L, 300L,
						new DecelerateInterpolator()));
					set.setStartOffset(0L);
					set.setFillAfter(true);
					panelLayout.startAnimation(set);
					new Handler().postDelayed(
						new LayoutMeasuredRunnable(panelLayout), 300);
					panelOpen = true;
				} else {
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(AnimationUtils.translateAnimation(0.0F, 0.0F,
						-panelLayout.getMeasuredHeight() >> 1, 0L, 300L,
						new DecelerateInterpolator()));
					set.setStartOffset(0L);
					set.setFillAfter(true);
					panelLayout.startAnimation(set);
					new Handler().postDelayed(
						new CenterLayoutRunnable(panelLayout), 300);
					panelOpen = false;
				}
				break;
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top,
									int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// On the overflowing axis the image is laid out larger than the view and centred, so
		// scroll 0 shows the middle. For example, containerWidth 1500 on a 1080 panel gives −210
		// to right + 210. Because containerWidth follows the crops, each later layout uses the new
		// width.
		if (containerHeight == panelHeight) {
			wallpaperImage.layout(
				-((containerWidth - panelWidth) >> 1),
				top, ((containerWidth - panelWidth) >> 1)
					+ right, bottom);
		} else if (containerWidth == panelWidth) {
			// Vertical counterpart for mode 31, overflowing above and below by half the height
			// difference.
			wallpaperImage.layout(
				left, -((containerHeight - panelHeight) >> 1),
				right, ((containerHeight - panelHeight) >> 1)
					+ bottom);
		} else {
			wallpaperImage.layout(left, top, right, bottom);
		}
		overlayLayer.layout(left, top, right, bottom);
		// When closed, the panel is centred on the top edge so only its lower half shows; when
		// open, it sits fully below the top.
		if (!panelOpen) {
			panelLayout.layout(left,
				-panelLayout.getMeasuredHeight() >> 1,
				right, panelLayout.getMeasuredHeight() >> 1);
		} else {
			panelLayout.layout(left, 0, right,
				panelLayout.getMeasuredHeight());
		}
	}
}
