package com.torvevo.wujiang.ui.basic;

/**
 * Swipe-back support: a screen says whether it may be closed by swiping.
 */
public class AisenActivityHelper {

    public interface EnableSwipeback {
        boolean canSwipe();
    }
}
