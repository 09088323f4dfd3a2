/*
 * Maps a file suffix to a MIME type through a single table of pairs, with the suffix at index 0 of
 * each row and its type at index 1.
 */
package im.huimai.app.provider;

/**
 * File name suffixes (lower case, with the dot) and the MIME type a data file of that kind is
 * opened with.
 */
public class FileSuffix {
    /**
     * Several suffixes share one type, for example .htm and .html both give text/html and .jpg and
     * .jpeg both give image/jpeg. Each suffix appears only once, so a match on column 0 is unique,
     * and because every entry is lower case with its dot, it matches only a name that is already
     * lower-cased.
     */
    public static final String[][] MIME_TYPES = {
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".amr", "audio/amr"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".apk", "application/vnd.android.package-archive"}
    };
}
