package com.midatia.ezaudiocut_mt_android.ui.cliplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * Card whose content is the cliplistcard layout, inflated the same way by all three constructors.
 */
public class ClipListItem extends CardView {

  /**
   * Constructs a ClipListItem with the given context.
   *
   * @param context Context.
   */
  public ClipListItem(Context context) {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot true, the layout's views become children of this card, and the returned
    // view is the card itself.
    View view = inflater.inflate(R.layout.cliplistcard,this,true);
    ImageView imageView = view.findViewById(R.id.imageViewID);

  }

  /**
   * Constructs a ClipListItem with the given context and attribute set.
   *
   * @param context Context.
   * @param attrs AttributeSet.
   */
  public ClipListItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.cliplistcard,this,true);
    ImageView imageView = view.findViewById(R.id.imageViewID);

  }

  /**
   * Constructs a ClipListItem with the given context, attribute set, and default style attribute.
   *
   * @param context Context.
   * @param attrs AttributeSet.
   * @param defStyleAttr Default style attribute.
   */
  public ClipListItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.cliplistcard,this,true);
    ImageView imageView = view.findViewById(R.id.imageViewID);
  }



}
