// Stand-in for the popup library (com.lxj.xpopup), which is not served: builds and shows a popup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BottomPopupView;

public class XPopup {

    public static class Builder {
        private boolean dismissOnTouchOutside = true;
        private boolean hasShadowBg = true;

        /**
         * The context is ignored in this stub, whereas the library's Builder keeps the context it
         * is given.
         */
        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder hasShadowBg(boolean shadow) {
            hasShadowBg = shadow;
            return this;
        }

        public BottomPopupView asCustom(BottomPopupView popup) {
            popup.setOptions(dismissOnTouchOutside, hasShadowBg);
            return popup;
        }
    }
}
