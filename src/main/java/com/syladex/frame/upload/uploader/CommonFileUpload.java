package com.syladex.frame.upload.uploader;

import com.syladex.frame.exception.LException;
import com.syladex.frame.upload.FileObject;
import com.syladex.frame.upload.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.log4j.Logger;

/**
 * <p>
 * Title: CommonFileUpload
 * </P>
 * <p>
 * Description: Commons FileUpload 를 이용한 HttpServlet Request 업로드 처리
 * </p>
 * 
 */

public class CommonFileUpload extends AbstractFileUpload
{

    /** Commons FileUpload FileItem List */
    private List uploadFileList = new ArrayList();

    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * <p>
     * Method Name : setRequest
     * </p>
     * 
     * <p>
     * Description : HttpRequest 에 요청된 Multipart 처리
     * </p>
     * 
     * @param request
     * @throws LException
     * 
     */
    @Override
    public void setRequest(HttpServletRequest request) throws LException
    {
        // A request that is not multipart leaves uploadFileList empty, so saveUploadFiles then
        // stores nothing.
        try
        {
            // Check that we have a file upload request
            boolean isMultipart = FileUpload.isMultipartContent(request);
            if (isMultipart)
            {
                // Items up to cashsize bytes stay in memory and larger ones go to tmpdir. A
                // request over maxsize fails the parse, and a sizeMax of -1 means no limit.
                DiskFileUpload diskFileUpload = new DiskFileUpload();
                // 설정 값들 설정
                diskFileUpload.setSizeThreshold(cashsize);
                diskFileUpload.setSizeMax(maxsize);
                diskFileUpload.setRepositoryPath(tmpdir);
                // 파싱 리스트에 저장
                List uploadFileList = diskFileUpload.parseRequest(request);
                this.uploadFileList = uploadFileList;
            }
        }
        catch (FileUploadException e)
        {
            e.printStackTrace();
            // Parse failures reach the caller as LException, with the original exception kept as
            // the cause.
            throw new LException("CommonFileUpload creation Exception", e);
        }
    }

    /**
     * <p>
     * Method Name : getParameters
     * </p>
     * 
     * <p>
     * Description : 파라메터 리턴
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
     * Method Name : addParameters
     * </p>
     * 
     * <p>
     * Description : 이 구현에서는 아무것도 하지 않는다.
     * </p>
     * 
     */
    public void addParameters()
    {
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

    /**
     * <p>
     * Method Name : saveUploadFiles
     * </p>
     * 
     * <p>
     * Description : 업로드 파일을 디스크에 이름을 정해 저장하고, 일반 필드는 파라메터에 담는다.
     * </p>
     * 
     */
    @Override
    public void saveUploadFiles() throws IOException
    {

        // 파일 파라미터명
        String colName = "";
        // 전체 업로드 파일수 만큼 loop
        for (int i = 0; i < uploadFileList.size(); i++)
        {
            FileItem fileItem = (FileItem) uploadFileList.get(i);
            if (!fileItem.isFormField())
            {
                String saveFileName = "";
                String columnName = fileItem.getFieldName();
                String subDir = "";
                logger.debug("Upload File : " + columnName);
                String fileName = FileUploadUtil.noSpace(fileItem.getName());
                fileName = FileUploadUtil.change("\\", "/", fileName);
                // Keeps only the text after the last '/'. When there is no '/', lastIndexOf gives
                // -1 and the whole name is kept.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                logger.debug("Upload FileName : " + fileName);
                if (fileName.equals(""))
                    continue; // 파일을 고르지 않은 필드는 건너뛴다.
                colName = columnName;
                // 필드명에 '#' 이 있으면 컬럼명과 하위 디렉토리를 분리한다: "#sub/dir/col" 또는 "#col"
                if (columnName != null && columnName.indexOf("#") > -1)
                {
                    int hash = columnName.indexOf("#");
                    int sep = columnName.lastIndexOf(File.separator);
                    colName = columnName.substring(Math.max(hash, sep) + 1, columnName.length());
                    subDir = sep > hash ? columnName.substring(hash + 1, sep) : "";
                }
                logger.debug("SubDir  : " + subDir);
                renameUploadFile(fileItem, fileName, subDir, colName);

            }
            else
            {
                // Form fields and file fields are both stored through addParameter as String[],
                // every value of a name kept. Text is decoded with frame.request.encoding.
                addParameter(fileItem.getFieldName(), new String[]
                { fileItem.getString(conf.get("frame.request.encoding", DEFAULT_ENCODING)) });

            }
        }
    }

    /**
     * <p>
     * Method Name : renameUploadFile
     * </p>
     * 
     * <p>
     * Description : 같은 이름의 파일이 없는 저장 경로를 찾을 때까지 파일명을 바꿔가며 업로드 파일을 저장한다.
     * </p>
     * 
     * @param currentFile
     * @param fileName
     * @param subDir
     * @param colName
     */
    public void renameUploadFile(FileItem currentFile, String fileName, String subDir, String colName) throws IOException
    {
        // Each existing candidate raises attempt, so getSaveFileName is asked for a different name
        // on every pass. The loop ends only after a write or an exception.
        int attempt = 0;
        String saveFileName = "";
        FileObject file = new FileObject();
        try
        {

            // 설정에 따른 네이밍
            do
            { // 이름을 새로 바꾸기 위해서 do/while 문을 이용한다.

                // 정책별 파일명 변경하기
                saveFileName = FileUploadUtil.getSaveFileName(subDir.isEmpty() ? filedir : new File(filedir, subDir).getPath(),
                        fileName, attempt, naming, colName);

                File saveFile = new File(saveFileName);
                // The containment check runs before exists() and write(), so a name that resolves
                // outside filedir is never written. Its IOException lands in the catch below.
                if (!isUnderUploadDir(saveFile))
                {
                    throw new IOException("Upload path is outside the upload directory : " + saveFileName);
                }
                if (!saveFile.exists())
                {
                    // The parameter and the file list are updated only after the write succeeds.
                    saveFile.getAbsoluteFile().getParentFile().mkdirs();
                    currentFile.write(saveFile);
                    addParameter(colName, new String[]
                    { saveFile.getName() }); // 실제로 저장된 파일명을 파라미터에 담는다.
                    // FileObject keeps the client-supplied name, while the parameter carries the
                    // name actually saved.
                    file.setFileName(currentFile.getName());
                    file.setFileType(currentFile.getContentType());
                    file.setFile(saveFile);
                    file.setFileSize(currentFile.getSize());
                    fileList.add(file);
                    logger.debug("saveFileName FileName : " + saveFileName);

                    break; // while문을 빠져나간다.
                }
                else
                {
                    attempt++;
                }
            }
            while (true);

        }
        catch (Exception e)
        {
            // Errors are logged and thrown, so saveUploadFiles stops and its caller sees the failure.
            logger.error("(C) [CommonFileUpload Using ERROR] : " + e.getMessage());
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved before the prefix test. The added
     * trailing separator stops "/up" from matching "/upload2". A null or empty filedir skips the
     * check.
     */
    private boolean isUnderUploadDir(File target) throws IOException
    {
        if (filedir == null || filedir.length() == 0)
            return true;
        String base = new File(filedir).getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }
}
