/*
 * Upload action: request records an error when the body is not multipart, and process hands the
 * request to the uploader from FileUploadFactory, then publishes the saved files as the files
 * attribute. response forwards to success or failure depending on whether any error was recorded.
 */
package com.syladex.frame.example;

import com.syladex.frame.act.AbstractUploadAction;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.upload.FileUploadFactory;
import com.syladex.frame.upload.FileUploadInterface;

import org.apache.struts.action.ActionForward;

/**
 * Saves the posted files under frame.file.upload.dir through FileUploadFactory.
 */
public class UploadAction extends AbstractUploadAction {

    @Override
    protected void request() {
        // A prefix check accepts content types that carry a boundary, such as multipart/form-data;
        // boundary=x.
        if (req.getContentType() == null || !req.getContentType().startsWith("multipart/form-data")) {
            addError("errors.upload.multipart");
        }
    }

    @Override
    protected void process() throws LException {
        FileUploadInterface uploader = FileUploadFactory.getInstance().getUploader();
        try {
            uploader.uploadDispatch(req);
        } catch (Exception e) {
            throw new SysException(e);
        }
        req.setAttribute("files", uploader.getUploadFiles());
    }

    @Override
    protected ActionForward response() {
        return map.findForward(errors.isEmpty() ? "success" : "failure");
    }
}
