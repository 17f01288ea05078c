package com.torvevo.wujiang.ui.basic;

/**
 * Swipe-back opt-in: a screen says whether it may be closed by swiping (MainActivity does; no
 * screen here swipes back).
 */
public class AisenActivityHelper {

    public interface EnableSwipeback {
        boolean canSwipe();
    }
}
