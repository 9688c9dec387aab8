/*
 * Round-trips a sample URL containing Chinese text through form-style percent-encoding and back,
 * printing each stage, with main feeding encodeUrl's output into decodeUrl.
 */
package sfg.abc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AppAbc {

    public static void main(String[] args) {
        String originalUrl = "https://www.example.com/search?query=Java 编码 解码&lang=中文";

        System.out.println("原始 URL：");
        System.out.println(originalUrl);
        System.out.println("--------------------------------------------------");

        // The whole string is encoded, so ':', '/', '?', '=' and '&' become %XX escapes and spaces
        // become '+'.
        String encodedUrl = encodeUrl(originalUrl);
        System.out.println("编码后的 URL：");
        System.out.println(encodedUrl);
        System.out.println("--------------------------------------------------");

        // Decoding turns '+' back into spaces, so this round trip matches the input only because
        // it holds no literal '+' or '%'.
        String decodedUrl = decodeUrl(encodedUrl);
        System.out.println("解码后的 URL：");
        System.out.println(decodedUrl);
    }

    /**
     * 对输入的 URL 进行编码
     *
     * @param url 原始的 URL 地址
     * @return 编码后的 URL 字符串，如果输入为 null，则返回 null
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            System.err.println("输入的 URL 不能为 null");
            return null;
        }
        try {
            // Each Chinese character becomes its UTF-8 bytes, so a three-byte character yields
            // three %XX escapes.
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("不支持的编码格式：UTF-8");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 对输入的编码 URL 进行解码
     *
     * @param url 经过编码的 URL 地址
     * @return 解码后的 URL 字符串，如果输入为 null，则返回 null
     */
    public static String decodeUrl(String url) {
        if (url == null) {
            System.err.println("输入的编码 URL 不能为 null");
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println("不支持的编码格式：UTF-8");
            e.printStackTrace();
            return null;
        }
    }

}
