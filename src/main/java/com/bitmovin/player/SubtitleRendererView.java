package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Abstract base class for subtitle renderers. This class is used to subclass specialized views
 * that are capable of rendering subtitles.
 */
public abstract class SubtitleRendererView extends FrameLayout {

  /**
   * Instantiates a new subtitle overlay without an attribute set.
   *
   * @param context The context in which the view is running.
   */
  public SubtitleRendererView(Context context) {
    // Passes a null attribute set so that views created from code go through the same two-argument
    // constructor as views inflated from layout XML.
    this(context, null);
  }

  /**
   * Instantiates a new subtitle overlay with an attribute set.
   *
   * @param context The context in which the view is running.
   * @param attrs   An attribute set used to configure this overlay.
   */
  public SubtitleRendererView(Context context, AttributeSet attrs) {
    // FrameLayout accepts a null attribute set. When the view is inflated from XML, the attributes
    // given there are applied.
    super(context, attrs);
  }

  /**
   * Sets the player that supplies the subtitles.
   *
   * @param player The player.
   */
  public abstract void setPlayer(BitmovinPlayer player);

  /**
   * Sets the caption style to use when rendering subtitles.
   *
   * @param style The style.
   */
  public abstract void setStyle(com.google.android.exoplayer2.text.CaptionStyleCompat style);


  /**
   * Sets the text size of subtitles relative to the available vertical space.
   *
   * @param fractionalTextSize The size of the rendered subtitle text, relative to the overlay
   *                           view's height.
   */
  public abstract void setFractionalTextSize(float fractionalTextSize);

  /**
   * Sets the text size of subtitles relative to the available vertical space.
   *
   * @param fractionalTextSize      The size of the rendered subtitle text, relative to the
   *                                overlay view's height.
   * @param ignorePractical         Whether to ignore the practical bounds of the fractional value.
   */
  public abstract void setFractionalTextSize(
      float fractionalTextSize, boolean ignorePractical);

  /**
   * Sets the text size of subtitle text to a fixed value.
   *
   * @param unit The desired unit for the size.
   * @param size The desired size in the given units.
   */
  public abstract void setFixedTextSize(int unit, float size);

  /**
   * Set the bottom padding fraction, expressed as a fraction of the view's height.
   *
   * @param bottomPaddingFraction The bottom padding fraction.
   */
  public abstract void setBottomPaddingFraction(float bottomPaddingFraction);

  /**
   * Set whether styling embedded within the media should be applied.
   *
   * @param applyEmbeddedStyles Whether styling embedded within the media should be applied.
   */
  public abstract void setApplyEmbeddedStyles(boolean applyEmbeddedStyles);

  /**
   * Set whether font sizes embedded within the media should be applied.
   *
   * @param applyEmbeddedFontSizes Whether font sizes embedded within the media should be applied.
   */
  public abstract void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes);

  /**
   * Sets the captions style to the one chosen by the user.
   */
  public abstract void setUserDefaultStyle();

  /**
   * Sets the caption text size to one derived from the user's selected captions font size.
   */
  public abstract void setUserDefaultTextSize();
}
