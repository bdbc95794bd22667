/*
 * Adds to the lifecycle listener callbacks for content items being added or removed, a get and set
 * pair for an ItemHandle, setters for icon, placeholder and thumb drawables, and a tag setter.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import d4.LifecycleListener;

import g4.ContentItem;
import g4.ItemHandle;

/**
 * 可接收 Drawable 的 Target，扩展了 {@link LifecycleListener}。
 */
public interface DrawableTarget extends LifecycleListener {

    void onItemAdded(ContentItem item);

    void onItemRemoved(ContentItem item);

    void setHandle(ItemHandle handle);

    ItemHandle getHandle();

    void setIconDrawable(Drawable drawable);

    void setPlaceholder(Drawable drawable);

    void setThumb(Drawable drawable);

    void setTag(Object tag);

}
