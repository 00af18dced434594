/*
 * Lazily created singleton that reads the frame.file.upload.type setting once and hands out a new
 * uploader of that kind on every getUploader call.
 */
package com.syladex.frame.upload;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.upload.uploader.CommonFileUpload;
import com.syladex.frame.upload.uploader.MultiFileUpload;

public class FileUploadFactory {

    public static final int COMMONUPLODER = 1 ;
    public static final int MULTIUPLODER = 2 ;

    private int uploader ;

    public static FileUploadFactory instance ;
    private FileUploadFactory() {

        try{
            // If reading fails, uploader stays 0 and getUploader falls back to CommonFileUpload.
            uploader = Configuration.getInstance().getInt(
                "frame.file.upload.type"
            ) ;
        }catch(ConfigurationException e){
            e.printStackTrace() ;
        }
    }

    public static FileUploadFactory getInstance(){
        if(instance==null){
            instance = new FileUploadFactory() ;
        }
        return instance;
    }

    /**
     * 설정된 종류의 업로더를 리턴한다. 알 수 없는 값이면 CommonFileUpload.
     */
    public FileUploadInterface getUploader(){
        FileUploadInterface fui = null ;
        // 1 selects CommonFileUpload, 2 selects MultiFileUpload, and any other value selects
        // CommonFileUpload.
        switch(uploader){
            case COMMONUPLODER : fui  = new CommonFileUpload() ; break;
            case MULTIUPLODER  : fui  = new MultiFileUpload() ; break;
            default :fui = new CommonFileUpload() ;
        }

        return fui ;
    }
}
