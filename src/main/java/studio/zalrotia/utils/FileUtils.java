/*
 * Static helpers for files in the app's external files directory: loading the lock-screen
 * wallpaper, saving a user wallpaper, and writing, reading and checking license XML. saveWallpaper
 * stores resource/dw through createExternalFile, and getWallpaperBitmap reads that same path,
 * falling back to a bundled asset that it scales and crops to the target size. LicenseChecker
 * builds its license file with createExternalFile, writeXml, readStream and writeString.
 * parseLicenseFile checks an XML file of the one-attribute-per-element shape that writeXml writes
 * and reports each outcome as an int code to LicenseChecker.handleResult. Apart from readStream,
 * failures are caught and printed and show up as false, null or an error code.
 */
package studio.zalrotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 文件操作相关类
 */
public final class FileUtils {

    /**
     * 获取壁纸bitmap
     *
     * @param targetWidth  目标宽度
     * @param targetHeight 目标高度
     * @return bitmap
     */
    public static Bitmap getWallpaperBitmap(Context context, int targetWidth, int targetHeight) {
        InputStream is = null;

        // The custom wallpaper is resource/dw under the app's external files directory, the path
        // saveWallpaper writes; if it is absent the bundled asset is used instead.
        File wpFile = context.getExternalFilesDir(null);
        File wpResourceFile = new File(wpFile, "/resource/dw");
        // 自定义壁纸不存在时使用内置壁纸
        if (!wpResourceFile.exists()) {
            wpResourceFile = null;
        }

        SoftReference<Bitmap> softBmp = null;

        try {
            // Bundled path: the landscape asset is chosen when the target is wider than tall and
            // the portrait one otherwise, so a square target gets the portrait asset.
            if (wpResourceFile == null) {
                if (targetWidth > targetHeight) {
                    is = context.getAssets().open("wallpapers/land.dat");
                } else {
                    is = context.getAssets().open("wallpapers/port.dat");
                }
                BufferedInputStream bis = new BufferedInputStream(is);
                Bitmap originalBmp = BitmapFactory.decodeStream(bis);
                bis.close();
                // If the asset cannot be decoded the bitmap is null, so the size read below
                // throws; the catch then falls through to the final return, which yields null.
                softBmp = new SoftReference<>(originalBmp);

                Bitmap tempSoftBmp = softBmp.get();
                Matrix matrix = new Matrix();
                // Both ratios are height over width, so bitmapRatio greater than screenRatio means
                // the image is taller in shape than the target.
                float bitmapRatio = (float) tempSoftBmp.getHeight() / tempSoftBmp.getWidth();
                float screenRatio = (float) targetHeight / targetWidth;
                Log.d("FileUtils", bitmapRatio + "  ==   " + screenRatio);
                Log.d("FileUtils", targetWidth + "  ==   " + targetHeight);
                if (targetWidth <= targetHeight) {
                    // Every size case follows one rule: an image taller in shape than the target
                    // is scaled by width, otherwise by height, so the result covers the target in
                    // both directions. Example: target 1080x1920 (ratio 1.78) and bitmap 1200x2400
                    // (ratio 2.0) give scale 1080/1200 = 0.9 and a 1080x2160 bitmap, and the crop
                    // keeps its top 1920 rows.
                    if (tempSoftBmp.getHeight() > targetHeight) {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "0");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            // Scaling by -scale and then rotating by 180 degrees cancels both sign
                            // flips, so the net effect is a plain scale by scale without
                            // mirroring.
                            matrix.postScale(-scale, -scale);
                            matrix.postRotate(180);
                        } else {
                            Log.d("FileUtils", "1");
                            float scale = (float) targetHeight / (float) tempSoftBmp.getHeight();
                            matrix.postScale(-scale, -scale);
                            matrix.postRotate(180);
                        }
                    } else if (tempSoftBmp.getHeight() < targetHeight) {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "2");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            matrix.postScale(scale, scale);
                        } else {
                            Log.d("FileUtils", "3");
                            float scale = (float) targetHeight / (float) tempSoftBmp.getHeight();
                            matrix.postScale(scale, scale);
                        }
                    } else {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "4");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            matrix.postScale(scale, scale);
                        } else {
                            // The height already matches and the image is no taller in shape than
                            // the target, so its width is at least targetWidth and it keeps its
                            // size.
                            Log.d("FileUtils", "5");
                            matrix.postScale(1f, 1f);
                        }
                    }
                } else {
                    // Landscape targets compare widths instead of heights but pick the scale by
                    // the same ratio rule.
                    if (tempSoftBmp.getWidth() > targetWidth) {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "6");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            matrix.postScale(-scale, -scale);
                            matrix.postRotate(180);
                        } else {
                            Log.d("FileUtils", "7");
                            float scale = (float) targetHeight / (float) tempSoftBmp.getHeight();
                            matrix.postScale(-scale, -scale);
                            matrix.postRotate(180);
                        }
                    } else if (tempSoftBmp.getWidth() < targetWidth) {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "8");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            matrix.postScale(scale, scale);
                        } else {
                            Log.d("FileUtils", "9");
                            float scale = (float) targetHeight / (float) tempSoftBmp.getHeight();
                            matrix.postScale(scale, scale);
                        }
                    } else {
                        if (bitmapRatio > screenRatio) {
                            Log.d("FileUtils", "10");
                            float scale = (float) targetWidth / (float) tempSoftBmp.getWidth();
                            matrix.postScale(scale, scale);
                        } else {
                            Log.d("FileUtils", "11");
                            float scale = (float) targetHeight / (float) tempSoftBmp.getHeight();
                            matrix.postScale(scale, scale);
                        }
                    }
                }
                // Builds the scaled bitmap from the matrix; filtering smooths the resampling, and
                // the new bitmap has the scaled size.
                originalBmp = Bitmap.createBitmap(tempSoftBmp,
                        0, 0, tempSoftBmp.getWidth(), tempSoftBmp.getHeight(), matrix, true);
                // Keeps the top-left targetWidth x targetHeight region, which needs the scaled
                // bitmap to be at least that large in both directions.
                originalBmp = Bitmap.createBitmap(originalBmp, 0, 0, targetWidth, targetHeight);
                // The crop is not saved: resource/dw holds only a wallpaper the user set, and a
                // saved crop would be taken for one in the other orientation too.
                return originalBmp;
            } else {
                is = new FileInputStream(wpResourceFile);
                BufferedInputStream bis = new BufferedInputStream(is);
                // A custom wallpaper is decoded as stored, with no scaling or cropping to the
                // target size.
                Bitmap originalBmp = BitmapFactory.decodeStream(bis);
                softBmp = new SoftReference<>(originalBmp);
                is.close();
                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the custom path and caught failures reach here; a failure before softBmp was set
        // returns null.
        return softBmp != null ? softBmp.get() : null;
    }

    /**
     * Create a file, and it's parent directory
     *
     * @param private_dir private dir
     * @param file_name   file name (with prefix '/')
     * @return created file
     */
    public static File createExternalFile(Context context, String private_dir, String file_name) {

        // Directory
        File directory = new File(context.getExternalFilesDir(null), private_dir);
        // Missing directories under the external files directory are created first.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // File
        File file = new File(directory + file_name);
        // The path is built by string concatenation, so file_name must start with a separator:
        // "/dw" gives .../resource/dw, while "dw" would give a sibling named resourcedw.
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file is deleted and recreated empty, so its earlier content is gone
                // before the caller writes anything.
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            // Errors are only printed and the File is returned anyway, so a failure shows up when
            // the caller tries to write to it.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Parsing license xml file
     *
     * @param file         license file
     * @param key_name     keys
     * @param key_attr     values
     * @param license_code receives the check result
     */
    public static void parseLicenseFile(File file, String[] key_name, String[] key_attr, LicenseChecker license_code) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc;
        try {
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            doc = docBuilder.parse(file);
            Element rootElement = doc.getDocumentElement();
            // Child nodes include the whitespace text nodes that indented output adds; they have
            // no attributes and are skipped.
            NodeList nodeList = rootElement.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.hasAttributes()) {
                    // Only the first attribute is read, which matches writeXml's layout of one
                    // attribute per INFO element.
                    String attr_key = node.getAttributes().item(0).getNodeName();
                    String attr_value = node.getAttributes().item(0).getNodeValue();

                    // Each known name is compared with the expected value at the same index, and
                    // the first mismatch reports its code and stops. With LicenseChecker's keys,
                    // an INFO element whose Model value differs from key_attr[1] yields -1011;
                    // attributes with other names are ignored.
                    if (attr_key.equals(key_name[0])) {
                        if (!attr_value.equals(key_attr[0])) {
                            license_code.handleResult(-1010);
                            return;
                        }
                    } else if (attr_key.equals(key_name[1])) {
                        if (!attr_value.equals(key_attr[1])) {
                            license_code.handleResult(-1011);
                            return;
                        }
                    } else if (attr_key.equals(key_name[2])) {
                        if (!attr_value.equals(key_attr[2])) {
                            license_code.handleResult(-1012);
                            return;
                        }
                    } else if (attr_key.equals(key_name[3])) {
                        if (!attr_value.equals(key_attr[3])) {
                            license_code.handleResult(-102);
                            return;
                        }
                    }
                }
            }
            // Reached when no known attribute mismatched, including a root with no attributed
            // children, so a file that lacks some keys still passes.
            license_code.handleResult(-100);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or I/O failure, including a missing or non-XML file, is reported as -103.
            license_code.handleResult(-103);
        }
    }

    /**
     * 保存bitmap到外部私有目录
     *
     * @param context   context
     * @param bitmap    bitmap
     * @return 是否成功完成
     */
    public static boolean saveWallpaper(Context context, Bitmap bitmap) {
        boolean isSuccess = false;
        // A null bitmap returns false without touching the stored wallpaper.
        if (bitmap != null) {
            try {
                // Recreating resource/dw empties it first, so a write that fails midway leaves an
                // empty or partial file where getWallpaperBitmap looks.
                File wallpaper = FileUtils.createExternalFile(context, "/resource", "/dw");

                FileOutputStream fileOutputStream = new FileOutputStream(wallpaper);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // JPEG at quality 80 drops any transparency; success here means only that no
                // IOException was thrown.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bufferedOutputStream);
                bufferedOutputStream.close();
                fileOutputStream.close();
                isSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * Write string to a file
     *
     * @param file    file
     * @param content file content
     * @return success
     */
    public static boolean writeString(File file, String content) {
        boolean success = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // getBytes() uses the platform default charset; any exception, such as a null content,
            // returns false.
            fileOutputStream.write(content.getBytes());
            fileOutputStream.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 写入xml文件
     *
     * @param file  file
     * @param key   attribute names
     * @param value attribute values
     * @return success
     */
    public static boolean writeXml(File file, String[] key, String[] value) {
        boolean success = false;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            // root
            Element rootElement = document.createElement("ROOT");

            // Each key becomes its own INFO element with one attribute, e.g. key {"Model"} and
            // value {"XLite"} produce <ROOT><INFO Model="XLite"/></ROOT>. value must be at least
            // as long as key and each key must be a legal XML name, otherwise the exception is
            // caught and false is returned.
            for (int i = 0; i < key.length; i++) {
                Element infoElement = document.createElement("INFO");
                infoElement.setAttribute(key[i], value[i]);

                rootElement.appendChild(infoElement);
            }

            document.appendChild(rootElement);
            // The output file is opened only after the document is built, so a bad key leaves the
            // file untouched.
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            // write xml file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // Output is UTF-8, indented and with an XML declaration; the indentation adds the
            // whitespace nodes that parseLicenseFile skips.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            StreamResult xmlResult = new StreamResult(fileOutputStream);
            DOMSource xmlSource = new DOMSource(document);
            transformer.transform(xmlSource, xmlResult);

            fileOutputStream.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Read stream and return bytes
     */
    public static byte[] readStream(InputStream inputStream) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, so an empty stream gives an empty
        // array; the stream is not closed here and stays the caller's to close.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * Delete a file that under the directory
     *
     * @param private_dir private dir
     * @param file_name   file name
     * @return delete success or not
     */
    public static boolean deleteExternalFile(Context context, String private_dir, String file_name) {

        // Directory
        File directory = new File(context.getExternalFilesDir(null), private_dir);
        // Missing directories are created even though this method only deletes, so they exist
        // after the call.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Same concatenation rule as createExternalFile: file_name needs its leading separator.
        File file = new File(directory + file_name);

        // True when the file was already absent or was deleted; false only when an existing file
        // could not be removed.
        return !file.exists() || file.delete();
    }
}
