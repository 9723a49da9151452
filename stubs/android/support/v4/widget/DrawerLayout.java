// Stand-in for the support library's drawer layout: the first child is the content, a child with
// layout_gravity start is the drawer, shown over the content when open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	private DrawerListener listener;

	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void closeDrawers() {
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
			if ((Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) != 0)
				child.setVisibility(GONE);
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void openDrawer(View drawer) {
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		if (listener != null)
			listener.onDrawerOpened(drawer);
	}

	public void closeDrawer(View drawer) {
		drawer.setVisibility(GONE);
		if (listener != null)
			listener.onDrawerClosed(drawer);
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}
}
