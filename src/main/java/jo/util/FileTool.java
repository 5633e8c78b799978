/*
 * Static helpers for path strings, file copy, rename and recursive delete, and Swing chooser
 * dialogs. The path helpers split names on File.separator and the last dot, and
 * getAbsolutePathWithoutExtension feeds renameFileSuffix. The four chooser wrappers delegate to
 * selectDirectory or selectFile with a multi-selection flag, and the single-result wrappers unpack
 * the first element of the returned array. Nothing is kept between calls, since every method works
 * only on its arguments.
 */
package jo.util;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * 
 * <p>
 * Description:
 * 文件操作的工具方法
 * </p>
 * 
 */
public class FileTool
{

    /**
     * 参数为文件路径名，如 xxx/yyy/zzz/abc.txt
     * 
     * @param path 文件路径名，如 xxx/yyy/zzz/abc.txt
     * @return 父目录, 参数中是zzz
     */
    public static String getParentDirName(String path)
    {
        // The path must have a parent part: for "xxx/yyy/zzz/abc.txt", getParent gives
        // "xxx/yyy/zzz" and getName of that gives "zzz", while a bare "abc.txt" has a null parent,
        // which the File constructor rejects.
        File file = new File(path);
        return new File(file.getParent()).getName();
    }

    /**
     * 格式化目录，即将一个目录路径加上路径间隔符
     * 
     * @param path 目录路径
     * @return 格式化的字符串
     */
    public static String formatPath(String path)
    {
        // Adds at most one separator, so on a "/" system "a/b" becomes "a/b/" and "a/b/" comes
        // back unchanged.
        if (!path.endsWith(File.separator))
        {
            return path + File.separator;
        }

        return path;
    }

    /**
     * 非格式化目录，即将一个目录路径去除路径间隔符
     * 
     * @param path 目录路径
     * @return 非格式化的字符串
     */
    public static String unformatPath(String path)
    {
        // Strips exactly one trailing separator, so "a/b//" becomes "a/b/", not "a/b".
        if (path.endsWith(File.separator))
        {
            return path.substring(0, path.length() - 1);
        }

        return path;
    }

    /**
     * 删除目录及目录下的所有子目录和文件
     * 
     * @param dir
     * @return
     */
    public static boolean deleteDirectory(File dir)
    {
        // Children go first because File.delete only removes an empty directory; a plain file
        // skips straight to the delete below.
        if (dir.isDirectory())
        {
            String[] subDir = dir.list();
            for (int i = 0; i < subDir.length; i++)
            {
                boolean result = deleteDirectory(new File(dir, subDir[i]));
                // Stops at the first child that cannot be deleted, so siblings already removed
                // stay deleted and the rest remain.
                if (!result)
                {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    /**
     * 选择单目录
     * 
     * @param parent
     * @param title
     * @param initValue
     * @return
     */
    public static String selectDirectory(Component parent, String title, String initValue)
    {
        // A null array means the dialog was cancelled or closed; otherwise single-selection mode
        // yields a one-element array.
        File[] file = selectDirectory(parent, title, initValue, false);
        if (file != null)
        {
            return file[0].getPath();
        }

        return null;
    }

    /**
     * 选择多目录
     * 
     * @param parent
     * @param title
     * @param initValue
     * @return
     */
    public static File[] selectDirectorys(Component parent, String title, String initValue)
    {
        return selectDirectory(parent, title, initValue, true);
    }

    /**
     * 选择目录
     * 
     * @param parent
     * @param title
     * @param initValue
     * @param multiSelection
     * @return
     */
    public static File[] selectDirectory(Component parent, String title, String initValue,
            boolean multiSelection)
    {
        // A null initValue lets JFileChooser open in its default directory.
        JFileChooser fc = new JFileChooser(initValue);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(multiSelection);
        fc.setDialogTitle(title);

        // Any outcome other than approval, such as cancel or an error, returns null.
        if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            if (multiSelection)
            {
                return fc.getSelectedFiles();
            }
            else
            {
                // Wrapping the single selection keeps one return type for both modes, which the
                // String-returning wrapper relies on.
                File[] selected = new File[1];
                selected[0] = fc.getSelectedFile();
                return selected;
            }
        }

        return null;
    }

    /**
     * 选择单文件
     * 
     * @param parent
     * @param title
     * @param initValue
     * @return
     */
    public static String selectFile(Component parent, String title, String initValue)
    {
        // As with selectDirectory, null means no file was approved.
        File[] file = selectFile(parent, title, initValue, false);
        if (file != null)
        {
            return file[0].getPath();
        }

        return null;
    }

    /**
     * 选择多文件
     * 
     * @param parent
     * @param title
     * @param initValue
     * @return
     */
    public static File[] selectFiles(Component parent, String title, String initValue)
    {
        return selectFile(parent, title, initValue, true);
    }

    /**
     * 选择文件
     * 
     * @param parent
     * @param title
     * @param initValue
     * @param multiSelection
     * @return
     */
    public static File[] selectFile(Component parent, String title, String initValue,
            boolean multiSelection)
    {
        JFileChooser fc = new JFileChooser(initValue);
        // Same flow as selectDirectory, except that only files, not directories, can be picked.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setMultiSelectionEnabled(multiSelection);
        fc.setDialogTitle(title);

        if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            if (multiSelection)
            {
                return fc.getSelectedFiles();
            }
            else
            {
                File[] selected = new File[1];
                selected[0] = fc.getSelectedFile();
                return selected;
            }
        }

        return null;
    }

    // 获取扩展名，包含.
    public static String getExtension(File file)
    {
        return getExtension(file.getName());
    }

    // 获取扩展名，包含.
    public static String getExtension(String fileName)
    {
        // Uses the last dot, so "a.tar.gz" gives ".gz" with the dot kept, and a name without any
        // dot gives "".
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex != -1)
        {
            return fileName.substring(dotIndex, fileName.length());
        }
        return "";
    }

    /**
     * 获取不带扩展名的文件名，去除前面的路径
     * 
     * @param fileName
     * @return
     */
    public static String getNameWithoutExtension(String fileName)
    {
        int pathSeparatorIndex = fileName.lastIndexOf(File.separator);
        int dotIndex = fileName.lastIndexOf(".");
        // Moves the start just past the last separator, or to 0 when there is none.
        if (pathSeparatorIndex < 0)
        {
            pathSeparatorIndex = 0;
        }
        else
        {
            pathSeparatorIndex++;
        }
        // 点在目录部分中时，文件名没有扩展名
        if (dotIndex == -1 || dotIndex < pathSeparatorIndex)
        {
            dotIndex = fileName.length();
        }

        // Worked case with "/": "dir.v1/report.txt" gives start 7 and dot 13, returning "report";
        // in "dir.v1/readme" the only dot is at 3, before the start, so the whole "readme" is
        // returned.
        return fileName.substring(pathSeparatorIndex, dotIndex);
    }

    /**
     * 不带扩展名的文件绝对路径, 及去除扩展名
     * 
     * @param fileName
     * @return
     */
    public static String getAbsolutePathWithoutExtension(String fileName)
    {
        int pathSeparatorIndex = fileName.lastIndexOf(File.separator);
        int dotIndex = fileName.lastIndexOf(".");
        if (pathSeparatorIndex < 0)
        {
            pathSeparatorIndex = 0;
        }
        else
        {
            pathSeparatorIndex++;
        }
        // 点在目录部分中时，文件名没有扩展名
        if (dotIndex == -1 || dotIndex < pathSeparatorIndex)
        {
            dotIndex = fileName.length();
        }

        // Same scan as getNameWithoutExtension but keeps everything before the dot, so
        // "dir.v1/report.txt" becomes "dir.v1/report".
        return fileName.substring(0, dotIndex);
    }

    /**
     * The suffix is appended verbatim and should carry its own dot: with replace true, "/a/b.txt"
     * and ".bak" give "/a/b.bak"; with replace false they give "/a/b.txt.bak". Returns
     * File.renameTo's result, and the passed File still names the old path.
     */
    public static boolean renameFileSuffix(File file, String suffix, boolean replace)
    {
        StringBuilder sb = new StringBuilder();
        if (replace)
        {
            sb.append(getAbsolutePathWithoutExtension(file.getAbsolutePath()));
        }
        else
        {
            sb.append(file.getAbsolutePath());
        }

        sb.append(suffix);

        return file.renameTo(new File(sb.toString()));
    }

    public static boolean copyFile(File orgFile, File objFile)
    {
        FileInputStream fin = null;
        FileOutputStream fout = null;

        try
        {
            fin = new FileInputStream(orgFile);
            // Opening the output creates or truncates objFile before any byte is read.
            fout = new FileOutputStream(objFile);

            // Copies in 100 KB chunks and writes only the len bytes each read actually returned.
            byte[] buffer = new byte[100 * 1024];
            int len = -1;
            while ((len = fin.read(buffer)) != -1)
            {
                fout.write(buffer, 0, len);
            }

            fout.flush();
            fout.close();
            fin.close();

            return true;
        }
        catch (IOException e)
        {
            // On failure the streams opened so far are closed and false is returned; objFile may
            // be left partly written.
            e.printStackTrace();

            try
            {
                if (fout != null)
                    fout.close();
                if (fin != null)
                    fin.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        return false;
    }

}
