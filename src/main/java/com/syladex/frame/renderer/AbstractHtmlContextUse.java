package com.syladex.frame.renderer;

/**
 * Renderer 를 사용하기 위한 Abstract Html Context 사용 선언
 *
 */
public interface AbstractHtmlContextUse {

    /**
     * Called by renderers before rendering to prepare their HTML attributes.
     */
    public abstract void initContext();

}
