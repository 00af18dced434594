package com.syladex.frame.renderer;

/**
 * Renderer 를 사용하기 위한 abstract rendering 선언
 *
 */

public interface AbstractHtmlRenderer {

    /**
     * Returns the markup for the component.
     */
    public String toHtml();

}
