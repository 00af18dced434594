package com.syladex.frame.upload;

import java.io.File;
import java.util.UUID;

/**
 * 업로드 파일명 처리
 */
public final class FileUploadUtil {

    /** 업로드된 이름을 그대로 쓰는 naming 규칙 */
    public static final int NAMING_ORIGINAL = 1;

    private FileUploadUtil() {
    }

    /**
     * dir 안의 새 고유 파일명 (name 의 확장자는 유지)
     */
    public static String getRandomFileName(String dir, String name) {
        return inDir(dir, UUID.randomUUID().toString().replace("-", "") + getExtension(name));
    }

    /**
     * 공백을 모두 없앤 문자열 (null 은 null)
     */
    public static String noSpace(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /**
     * src 안의 from 을 모두 to 로 바꾼다
     */
    public static String change(String from, String to, String src) {
        return src == null ? null : src.replace(from, to);
    }

    /**
     * 업로드 파일을 저장할 dir 안의 경로. naming 1 은 업로드된 이름을, 그 외는 확장자를 유지한 고유 이름을 쓰고,
     * attempt 가 0 보다 크면 확장자 앞에 "_attempt" 를 붙인다.
     */
    public static String getSaveFileName(String dir, String fileName, int attempt, int naming, String colName) {
        String ext = getExtension(fileName);
        String base = naming == NAMING_ORIGINAL
                ? fileName.substring(0, fileName.length() - ext.length())
                : UUID.randomUUID().toString().replace("-", "");
        if (attempt > 0) {
            base = base + "_" + attempt;
        }
        return inDir(dir, base + ext);
    }

    private static String inDir(String dir, String name) {
        return dir == null || dir.isEmpty() ? name : new File(dir, name).getPath();
    }

    private static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot);
    }
}
