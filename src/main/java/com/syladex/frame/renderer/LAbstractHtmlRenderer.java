/*
 * Holds the LHtmlContext of attributes that a renderer writes into its tag. The put methods create
 * an empty context on first use, so subclasses can set attributes without checking for null.
 */
package com.syladex.frame.renderer;

/**
 * LAbstractHtmlRender Renderer를 사용하기 위한 abstract 정의
 *
 */
public abstract class LAbstractHtmlRenderer {

     private LHtmlContext context = null;

     public LAbstractHtmlRenderer() {
     }


     public LAbstractHtmlRenderer(LHtmlContext ctx) {
       this.context = ctx;
     }

     public LHtmlContext getContext() {
         return context;
     }

     public String getFromContext(String name) {
       // Returns "" when no context exists yet, but null when the context exists and lacks the
       // attribute.
       String s = (getContext() != null) ? getContext().getAttribute(name) : "";
       return s;
     }


     public void putToContext(String name) {
         if (getContext() == null) {
             setContext(new LHtmlContext());
         }

         getContext().putAttribute(name);
     }

     public void putToContext(String name, String value) {
         if (getContext() == null) {
             setContext(new LHtmlContext());
         }

         getContext().putAttribute(name, value);
     }

     public void setContext(LHtmlContext newContext) {
         this.context = newContext;
     }

}
