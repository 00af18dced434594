package com.syladex.frame.upload.uploader;

import com.syladex.frame.upload.FileObject;
import com.syladex.frame.upload.FileUploadUtil;
import com.oreilly.servlet.MultipartRequest;
import com.oreilly.servlet.multipart.DefaultFileRenamePolicy;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

/**
 * Uses MultipartRequest, which parses the request and writes the files into tmpdir as it is
 * constructed. The files are then moved into filedir.
 */
public class MultiFileUpload extends AbstractFileUpload
{

    /**
     * When a file of the same name already exists in tmpdir, this policy gives the new upload a
     * different name instead of overwriting it.
     */
    DefaultFileRenamePolicy policy = new DefaultFileRenamePolicy();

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
     * Description : 파라메터 추가
     * </p>
     * 
     * @param multipart
     * 
     */
    public void addParameters(MultipartRequest multipart)
    {
        // Each name maps to all of its values and replaces any earlier entry.
        Enumeration enu = multipart.getParameterNames();
        String name = "";
        String[] value;
        while (enu.hasMoreElements())
        {
            name = (String) enu.nextElement();
            value = multipart.getParameterValues(name);
            parameters.put(name, value);
        }

    }

    /**
     * <p>
     * Method Name : addParameter
     * </p>
     * 
     * <p>
     * Description : 파라메터추가
     * </p>
     * 
     * @param name
     * @param values
     * 
     */
    @Override
    public void addParameter(String name, String[] values)
    {
        // Unlike the base class, this does not append: a later call for the same name replaces the
        // earlier array.
        parameters.put(name, values);
    }

    /**
     * <p>
     * Method Name : getUploadFiles
     * </p>
     * 
     * <p>
     * Description : 업로드된 파일 정보 리턴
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
     * Description : 업로드된 파일 디스크 저장
     * </p>
     * 
     * @throws IOException
     * 
     */
    @Override
    public void saveUploadFiles() throws IOException
    {

        FileObject file;
        // Parsing happens here. A body over maxsize throws IOException out of this method before
        // any file is moved. DEFAULT_ENCODING decodes the form values.
        MultipartRequest multipart = new MultipartRequest(getRequest(), tmpdir, maxsize, DEFAULT_ENCODING, policy);
        addParameters(multipart);
        int size = 0;
        Enumeration files = multipart.getFileNames();
        for (Enumeration countNames = multipart.getFileNames(); countNames.hasMoreElements();)
        {
            size++;
            countNames.nextElement();
        }

        String saveFileName = "";
        String fname;
        String colName = "";

        // 전체 업로드 파일수 만큼 루프를 돈다.
        for (int i = 0; files.hasMoreElements(); i++)
        {
            file = new FileObject();
            int attempt = 0;
            // 필드 이름이 담긴다.
            String columnName = (String) files.nextElement();
            String subDir = "";
            colName = columnName;

            // Same "#" split as in CommonFileUpload: the text between '#' and the last separator
            // is subDir, and the rest after that separator (or after '#') is colName.
            if (columnName != null && columnName.indexOf("#") > -1)
            {
                int hash = columnName.indexOf("#");
                int sep = columnName.lastIndexOf(File.separator);
                colName = columnName.substring(Math.max(hash, sep) + 1, columnName.length());
                subDir = sep > hash ? columnName.substring(hash + 1, sep) : "";
            }

            // A field without an uploaded file gives null here. The block below then stops before
            // fileList.add, and the move loop ends on the null name, so that field is skipped.
            File sourceFile = multipart.getFile(columnName);

            try
            {
                file.setFileName(multipart.getFilesystemName(columnName));
                file.setFileType(multipart.getContentType(columnName));
                file.setFile(sourceFile);
                file.setFileSize(sourceFile.length());
                fileList.add(file);
            }
            catch (Exception ex)
            {

            }
            try
            {
                do
                { // 이름을 새로 바꾸기 위해서 do/while 문을 이용한다.
                    fname = file.getFileName();
                    fname = FileUploadUtil.noSpace(fname);
                    if (fname == null || fname.equals(""))
                        break;

                    // 정책별 파일명 변경하기
                    saveFileName = FileUploadUtil.getSaveFileName(subDir.isEmpty() ? filedir : new File(filedir, subDir).getPath(),
                            fname, attempt, naming, colName);
                    File saveFile = new File(saveFileName);
                    // Checked before renameTo, so no file is moved outside filedir.
                    if (!isUnderUploadDir(saveFile))
                    {
                        throw new IOException("Upload path is outside the upload directory : " + saveFileName);
                    }
                    saveFile.getAbsoluteFile().getParentFile().mkdirs();
                    // An existing target tries the next attempt number (renameTo alone may replace
                    // an existing file); a failed renameTo to a free name throws. The loop ends on
                    // success, on an empty name or on an exception.
                    if (!saveFile.exists() && sourceFile.renameTo(saveFile))
                    {
                        file.setFile(saveFile);
                        addParameter(colName, new String[]
                        { saveFile.getName() }); // 실제로 저장된 파일명을 파라미터에 담는다.

                        break; // while문을 빠져나간다.
                    }
                    else if (!saveFile.exists())
                    {
                        throw new IOException("Can't move " + sourceFile + " to " + saveFileName);
                    }
                    else
                    {
                        attempt++;
                    }

                }
                while (true);
            }
            catch (Exception ex)
            {
                throw new IOException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * <p>
     * Method Name : renameUploadFile
     * </p>
     * 
     * <p>
     * Description : 이동에 성공할 때까지 파일명을 바꿔가며 업로드 파일을 저장 경로로 옮긴다.
     * </p>
     * 
     * @param currentFile
     * @param fileName
     * @param subDir
     * @param colName
     */
    public void renameUploadFile(File currentFile, String fileName, String subDir, String colName) throws IOException
    {
        // Same naming loop as in saveUploadFiles, for a single File. The parameter is added only
        // after a move succeeds.
        int attempt = 0;
        String saveFileName = "";
        try
        {

            // 설정에 따른 네이밍
            do
            { // 이름을 새로 바꾸기 위해서 do/while 문을 이용한다.

                // 정책별 파일명 변경하기
                saveFileName = FileUploadUtil.getSaveFileName(subDir.isEmpty() ? filedir : new File(filedir, subDir).getPath(),
                        fileName, attempt, naming, colName);
                File saveFile = new File(saveFileName);
                if (!isUnderUploadDir(saveFile))
                {
                    throw new IOException("Upload path is outside the upload directory : " + saveFileName);
                }
                saveFile.getAbsoluteFile().getParentFile().mkdirs();
                if (!saveFile.exists() && currentFile.renameTo(saveFile))
                {
                    addParameter(colName, new String[]
                    { saveFile.getName() }); // 실제로 저장된 파일명을 파라미터에 담는다.
                    break; // while문을 빠져나간다.
                }
                else if (!saveFile.exists())
                {
                    throw new IOException("Can't move " + currentFile + " to " + saveFileName);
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
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Same canonical-prefix test as in CommonFileUpload. A null or empty filedir skips the check.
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
