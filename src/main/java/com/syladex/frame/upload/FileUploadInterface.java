package com.syladex.frame.upload;

import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Upload 인터페이스를 정의한다.
 */
public interface FileUploadInterface {

    /**
     * 업로드 프로세스를 시작한다.
     * @param req
     * @throws Exception
     */
    public void uploadDispatch( HttpServletRequest req ) throws Exception ;

    /**
     * 설정된 파라미터
     * @return
     */
    public HashMap getParameters() ;

    /**
     * 업로드된 파일들
     * @return
     */
    public Vector getUploadFiles();

    /**
     * 업로드된 파일을 저장한다.
     * @throws IOException
     */
    public void saveUploadFiles()
    throws IOException ;
}
