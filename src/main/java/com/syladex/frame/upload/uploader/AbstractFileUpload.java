package com.syladex.frame.upload.uploader;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.upload.FileUploadInterface;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for the uploaders. It keeps the settings loaded from configuration, the collected
 * form parameters and the list of saved files. uploadDispatch fixes the order of work: the request
 * is set before any file is saved.
 */
public abstract class AbstractFileUpload implements FileUploadInterface
{

    /** 파라미터 매핑 부 */
    protected HttpServletRequest request;

    /** 파라미터 매핑 */
    protected HashMap parameters = new HashMap();

    /** 업로드 정보 정리 */
    protected Vector fileList = new Vector();

    /** Char Encoding */
    protected final String DEFAULT_ENCODING = "MS932";

    /** 설정값 전역변수 */
    protected Configuration conf = null;

    /** 업로드 처리 임시디렉토리 */
    protected String tmpdir = "";

    /** 업로드 최종 저장 디렉토리 */
    protected String filedir = "";

    /** 업로드 최대 사이즈 (Byte 단위) */
    protected int maxsize = -1;

    /** 업로드 임시 메모리 사이즈 (Byte 단위) */
    protected int cashsize = -1;

    /**
     * 파일 naming 규칙 (기본값 3)
     * */
    protected int naming = 3;

    /**
     * 생성자
     */
    public AbstractFileUpload()
    {
        // 초기화 설정 값 가져오기
        try
        {
            // The keys are read in order. If one throws ConfigurationException, the keys after it
            // are not read, and their fields keep the defaults above (empty directories, -1 sizes,
            // naming 3).
            this.conf = Configuration.getInstance();
            this.tmpdir = conf.get("frame.file.upload.tmpdir"); // 업로드 처리 임시디렉토리
            this.filedir = conf.get("frame.file.upload.dir"); // 업로드 최종 디렉토리
            this.maxsize = conf.getInt("frame.file.upload.maxsize"); // 업로드 최대 사이즈
            this.cashsize = conf.getInt("frame.file.upload.cashsize"); // 업로드 캐쉬 메모리 사이즈
            this.naming = conf.getInt("frame.file.upload.naming");
        }
        catch (ConfigurationException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Method Name : getParameters
     * </p>
     * 
     * <p>
     * Description : 업로드 완료 후 파라메터 리턴
     * </p>
     * 
     * @return HashMap
     */
    @Override
    public HashMap getParameters()
    {
        return parameters;
    }

    /**
     * <p>
     * Method Name : uploadDispatch
     * </p>
     * 
     * <p>
     * Description : HttpRequest 업로드용 Wrapper
     * <li>
     * 1. uploadDispatch
     * <li>
     * 1.1 setRequest
     * <li>
     * 1.2 saveUploadFiles
     * </p>
     * 
     */
    @Override
    public void uploadDispatch(HttpServletRequest request) throws Exception
    {
        // 1 . Request 업로드용 핸들러 셋팅
        setRequest(request);
        // 2. 전송 파일 저장
        saveUploadFiles();
    }

    /**
     * <p>
     * Method Name : addParameter
     * </p>
     * 
     * <p>
     * Description : 파라메터 정리
     * </p>
     * 
     * @param name
     * @param values
     */
    public void addParameter(String name, String[] values)
    {
        // Appends to an existing name, but takes only values[0]. A new name stores the passed
        // array itself. Example: after "a" holds {"x"}, addParameter("a", {"y","z"}) leaves
        // {"x","y"}.
        String[] curr = (String[]) parameters.get(name);
        String[] tmp = null;
        if (curr != null)
        {
            tmp = new String[curr.length + 1];
            for (int i = 0; i < curr.length; i++)
            {
                tmp[i] = curr[i];
            }
            tmp[curr.length] = values[0];
        }
        else
        {
            tmp = values;
        }
        parameters.put(name, tmp);
    }

    /**
     * <p>
     * Method Name : getUploadFiles
     * </p>
     * 
     * <p>
     * Description : 업로드된 파일 목록 리턴
     * </p>
     * 
     */
    @Override
    public Vector getUploadFiles()
    {
        return fileList;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    /**
     * Here the request is only stored. Subclasses override this to parse it.
     */
    public void setRequest(HttpServletRequest request) throws LException
    {
        this.request = request;
    }

}
