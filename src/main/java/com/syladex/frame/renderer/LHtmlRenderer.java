package com.syladex.frame.renderer;

/**
 * Renderer 를 사용하기 위한 to html 선언
 *
 */
public interface LHtmlRenderer {

     /**
      * Returns HTML markup for the implementing object.
      */
     public String toHtml();

}
