/*
 * Draws a toolbar with a title and optional left and right icons, configured from XML attributes
 * and later through setters. Construction reads the styled attributes into fields, then init
 * inflates the bar's layout into this view, binds its child views with ButterKnife and calls
 * setup, which applies the fields to those views. Every setter except the listener ones changes
 * state and reruns setup, so the views follow the current fields. Clicks on either icon area go to
 * whatever listener is registered at that moment.
 */
package dalnevan.com.haus.component.uicustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import dalnevan.com.haus.R;
import dalnevan.com.haus.component.ui.HausTextView;

public class TopBar extends LinearLayout {
  private boolean isTransparent;

  private boolean canShowLeftIcon;

  private int leftTint;
  private int rightTint;
  private int titleTint;

  private String title= "";

  private int rightResource;
  @BindView(R.id.top_bar_linear)
  protected LinearLayout topBarLinear;

  @BindView(R.id.top_bar_title_text)
  protected HausTextView titleText;

  @BindView(R.id.top_bar_left_linear)
  protected LinearLayout leftLinear;

  @BindView(R.id.top_bar_left_image)
  protected ImageView leftImage;

  @BindView(R.id.top_bar_right_linear)
  protected LinearLayout rightLinear;

  @BindView(R.id.top_bar_right_image)
  protected ImageView rightImage;

  private TopBarLeftListener topBarLeftListener;
  private TopBarRightListener topBarRightListener;

  /**
   * Every shorter constructor ends here with a style of 0; this and the four-argument constructor
   * are the ones that read attributes and build the view.
   */
  public TopBar(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    setupAttributes(attrs);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public TopBar(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setupAttributes(attrs);
  }

  public TopBar(final Context context) {
    this(context, null);
  }

  public TopBar(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void setupAttributes(final AttributeSet attrs) {

    // Attributes are read below by raw position within the TopBar styleable array, so reordering
    // that array's entries would feed values into the wrong fields.
    final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TopBar, 0, 0);

    try {
      // getString gives null when the attribute is unset, replacing the empty default title.
      title = a.getString(4);
      titleTint = a.getColor(5, Color.WHITE);
      leftTint = a.getColor(0, Color.WHITE);
      rightTint = a.getColor(2, Color.WHITE);
      isTransparent = a.getBoolean(6, false);
      canShowLeftIcon = a.getBoolean(3, true);
      // A missing right icon resource gives 0, which setup treats as no right icon.
      rightResource = a.getResourceId(1, 0);
    } finally {
      // Recycling in finally returns the TypedArray even if a read throws; it must not be touched
      // afterwards.
      a.recycle();
    }

    init();
  }

  private void init() {
    if (!isInEditMode()) {
      // Inflating with attachToRoot true makes the layout's views children of this bar, which must
      // happen before binding because the bound ids are looked up among them.
      LayoutInflater.from(getContext()).inflate(R.layout.ui_custom_top_bar_standard,
          this, true);
      ButterKnife.bind(this);

      setup();
    }
  }

  private void setup() {
    if (isTransparent) {
      topBarLinear.setBackgroundColor(Color.TRANSPARENT);
    } else {
      topBarLinear.setBackgroundColor(getResources().getColor(R.color.primary_dark_color));
    }

    titleText.setText(title);
    titleText.setTextColor(titleTint);

    if (canShowLeftIcon) {
      leftLinear.setVisibility(VISIBLE);

      // SRC_ATOP paints the tint only over the icon's opaque pixels, keeping its shape.
      leftImage.setColorFilter(leftTint, PorterDuff.Mode.SRC_ATOP);
      leftLinear.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener is read at click time, so one registered after setup still receives
          // clicks, and with none the tap does nothing.
          if (topBarLeftListener != null) {
            topBarLeftListener.OnTopBarLeftClick();
          }
        }
      });
    } else {
      leftLinear.setVisibility(GONE);
      leftLinear.setOnClickListener(null);
    }

    // For example setRightResource(0) hides the right area and removes its click handler, while
    // any other id shows that drawable tinted with rightTint.
    if (rightResource != 0) {
      rightLinear.setVisibility(VISIBLE);
      rightImage.setImageDrawable(getResources().getDrawable(rightResource));
      rightImage.setColorFilter(rightTint, PorterDuff.Mode.SRC_ATOP);
      rightLinear.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          if (topBarRightListener != null) {
            topBarRightListener.OnTabBarRightClick();
          }
        }
      });
    } else {
      rightLinear.setVisibility(GONE);
      rightLinear.setOnClickListener(null);
    }
  }

  public void setTitle(String newTitle) {
    this.title = newTitle;
    setup();
  }

  public void setLeftResource(int leftResource) {
    // The left image id is not kept in a field, and setup never resets the left drawable, so the
    // image set here persists across later setup runs.
    leftImage.setImageResource(leftResource);
    setup();
  }

  public void setRightResource(int rightResource) {
    this.rightResource = rightResource;
    setup();
  }

  public void setCanShowLeftIcon(boolean canShowLeftIcon) {
    this.canShowLeftIcon = canShowLeftIcon;
    setup();
  }

  public void setRightTint(int rightTint) {
    this.rightTint = rightTint;
    setup();
  }

  public void setLeftTint(int leftTint) {
    this.leftTint = leftTint;
    setup();
  }

  public int getRightResource() {
    return rightResource;
  }

  public void setTopBarLeftListener(TopBarLeftListener topBarLeftListener) {
    this.topBarLeftListener = topBarLeftListener;
  }

  public void setTopBarRightListener(TopBarRightListener topBarRightListener) {
    this.topBarRightListener = topBarRightListener;
  }

  public interface TopBarRightListener {
    void OnTabBarRightClick();
  }

  public interface TopBarLeftListener {
    void OnTopBarLeftClick();
  }
}
