/*
 * Decrypts files laid out as a plain type flag, then a header encrypted with the user's password,
 * then content encrypted with a per-file password stored inside that header. Each public
 * decipherFile first calls decipherFileHead, which checks the flag, decrypts a check bit to detect
 * a wrong password and then decrypts the whole header. checkCEFheadData then compares device IDs
 * recorded in the header with this device before any content is written. Content is decrypted
 * chunk by chunk, reporting progress through the optional callback and polling the volatile
 * DECRYPT_STOP flag, so another thread can pause, resume or stop. changePassword re-encrypts only
 * the header under a new password and leaves the content bytes untouched.
 */
package com.belvivio.util;

import android.content.Context;
import android.util.Log;

import com.belvivio.dogoodsoftjiami.decrypt.util.GetExsisFileName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CFileDecrypt {

    /**
     * Receives an integer percentage of content bytes processed, called on the thread that runs
     * the decryption, both after each chunk and repeatedly while paused.
     */
    public interface IMyFileDecryptProgress
    {
        public void decryptProgress(int progress);
    }

    public  static   String  TAG="Decry";
    /**
     * Stays null when the two-argument constructor is used; every progress call checks for null
     * first.
     */
    private  IMyFileDecryptProgress  m_progress;
    /**
     *   DECRYPT_STOP:
     *   0  正常
     *   1  暂停
     *   2  停止
     */
    private volatile int  DECRYPT_STOP = 0;
    /**
     * Each chunk of this size (or the shorter last chunk) is passed to decrypt on its own and
     * written as returned, so changing it changes how the ciphertext is split into decrypt calls.
     */
    private   int                 READ_SZIE = 512;//读写大小
    private   Context             m_context;
    private   CEFheadData         m_fData;

    /**
     * Holds the code of the latest failure (file permission, not encrypted, or wrong password); it
     * keeps its default 0 until a failure and is never cleared by a later success.
     */
    public int getErrorCode() {
        return m_iErrorCode;
    }

    public String getErrorInfo() {
        return m_strErrorInfo;
    }

    private int   m_iErrorCode;
    private final int   ERROR_FILE_PERM = 0X01;//文件权限错误
    private final int  ERROR_FILE_NO_ENCPRY = 0X02;//不是加密的文件
    private final int   ERROR_PSW_WRONG =  0X03;//密码错误
    private String m_strErrorInfo= "";
    /**
     * Built once from the constructor password and used both for the check bit and for the full
     * header, so one instance serves one password.
     */
    private CAESTool2 m_headAesTool;//用户密码加密解密工具

    /**
     * 构造器，密码是用户明文输入的密码，程序不做转换
     * @param context
     * @param psw
     */
    public   CFileDecrypt(Context context,  IMyFileDecryptProgress myFileDecryptProgress, String psw){
        m_context = context;
        m_progress = myFileDecryptProgress;
        // The password is handed to CAESTool2 exactly as typed; no hashing or trimming happens
        // here.
        m_headAesTool = new CAESTool2(psw);
    }

    public   CFileDecrypt(Context context, String psw){
        m_context = context;
        // No progress listener is set, so m_progress stays null and no progress is reported.
        m_headAesTool = new CAESTool2(psw);
    }

    /**
     *   解密文件
     * @param resFile  待解密的源文件
     *  @param iscopy 是否copy后解密，true时在目标目录中生成不重名的文件名
     * @return  解密成功返回解密密后的文件，失败返回null
     */
    public   File  decipherFile(File resFile,boolean iscopy){
        if(resFile==null  ||   !resFile.exists() ){
            System.out.println("---->>待解密文件不存在！");
            Log.i(TAG, "decipherFile: >待解密文件不存在");
            return null;
        }
         Log.i(TAG, "decipherFile: "+resFile);
        //解密，读取文件头部，
        CEFheadData  fData  =  decipherFileHead(resFile);
        Log.i(TAG, "decipherFile: "+fData);
        if(fData==null){
            System.out.println("---->解密文件头失败,为空");
            return null;
        }else{
            //解密文件头成功，则进行文件头的标志位，密码位的检查
            if(!checkCEFheadData(fData)){
                return null;
            }else{
             // Passes iscopy through, so with true the output gets a name not already used in the
             // target folder.
             return  decipherFileContent(resFile, fData,iscopy);
            }
        }
    }

    /**
     *   解密文件
     * @param resFile  待解密的源文件
     *  @param tofile 解密后的存储文件，不能为一个目录
     *                                      null: 按文件头中的路径解密
     * @return  解密成功返回解密密后的文件，失败返回null
     */
    public  File  decipherFile(File resFile,File tofile){
        File   decryptedFile=null;
        if(tofile==null){
            // With no target given, the header's folder is used with iscopy false, so a same-named
            // existing file there is truncated and overwritten.
            decryptedFile = decipherFile(resFile,false);
        }else{
            if(resFile==null  ||   !resFile.exists() ){
                System.out.println("---->>待解密文件不存在！");
                return null;
            }
            //解密，读取文件头部，
            CEFheadData  fData  =  decipherFileHead(resFile);
            String headFileName = null;
            // If decipherFileHead returned null, getFileName throws here and the catch returns
            // null.
            try{
                // Keeps only the last path segment, so directories in the header name are dropped:
                // "x/y/clip.mp4" gives "clip.mp4".
                headFileName = fileNameOf(fData.getFileName().trim());
            }catch (Exception e){
                return  null;
            }
            // A last segment of "." or ".." would name a directory rather than a file, so such
            // headers are rejected.
            if(headFileName.equals(".") || headFileName.equals("..")){
                return  null;
            }
            Log.i(TAG, "decipherFile: "+headFileName);
            Log.i(TAG, "tofile :"+tofile.getParent());
            //如果是图片则不用，视频调用
            if(!resFile.getName().endsWith("p")){
               tofile = new File(tofile.getParent(),headFileName);
            }

            if(fData==null){
                System.out.println("---->解密文件头失败,为空");
                return null;
            }else{
                //解密文件头成功，则进行文件头的标志位，密码位的检查
                if(!checkCEFheadData(fData)){
                    return null;
                }else{
                    System.out.println("----->>解密文件头成功");
                    // Writes straight into tofile without making the name unique, truncating any
                    // existing content first.
                    decryptedFile =  decipherFileContent(resFile, tofile, fData);
                }
            }
        }
        return  decryptedFile;
    }

    /**
     * 用新密码重新加密文件头，成功返回true，失败返回false
     * @param resFile
     * @return
     */
      public       boolean  changePassword(File resFile,String    submitPassword){
          if(resFile==null  ||   !resFile.exists()  ||  submitPassword==null){
              System.out.println("---->>待解密文件不存在或者密码为空！");
              return  false;
          }
          //解密文件头
          CEFheadData  fData  =  decipherFileHead(resFile);
          if(fData==null){
              System.out.println("------>>解密后的文件头为空！");
              return false;
          }
          //重新构造加密头
          CAESTool2     newHeadAesTool = new CAESTool2(submitPassword);
          RandomAccessFile  writeAccessFile=null;
          try {
              // Mode "rw" opens at position 0 without truncating, so the writes below overwrite
              // the header in place and the content after it remains.
              writeAccessFile = new RandomAccessFile(resFile, "rw");
              // The content password stored in the header is carried over unchanged, so the
              // existing encrypted content stays readable under the new header.
              byte[]  data = fData.getBytes();
              //标志位
              byte[]  head_flag = new byte[CEFheadData.SIZE_TYPE_FLAG];
              System.arraycopy(data, 0,   head_flag,   0,  head_flag.length);
              writeAccessFile.write(head_flag);
              //加密头
              byte[]   head_secret = new byte[2128];
              System.arraycopy(data, CEFheadData.SIZE_TYPE_FLAG,  head_secret,  0,   head_secret.length);
              head_secret =  newHeadAesTool.encrypt(head_secret);
              if(head_secret==null){
                  return false;
              }else{
                  writeAccessFile.write(head_secret);
                  // The finally block still runs and closes the file before this result reaches
                  // the caller.
                  return true;
               }
          } catch (FileNotFoundException e) {
              e.printStackTrace();
          } catch (IOException e) {
              e.printStackTrace();
          }finally {
              if(writeAccessFile!=null){
                  try {
                      writeAccessFile.close();
                  } catch (IOException e) {
                      e.printStackTrace();
                      return false;
                  }
              }
          }
          return  false;

      }


    /**
     *   解密文件的文件头
     * @param resFile  待解密的原始文件
     * @return   解密成功，返回文件头信息，失败返回null
     */
     public       CEFheadData  decipherFileHead(File resFile){
         if(resFile==null ){
             System.out.println("---->>解密失败,参数有误！！！");
             return null;
         }else{
          //读取文件的标志位
             byte[]   typeFlag = readLocationBytes(resFile, 0L, CEFheadData.SIZE_TYPE_FLAG);
             if(!checkTypeFlag(typeFlag)){
                 System.out.println("------>>解密失败,此文件不是我加密过的文件");
                 m_iErrorCode = ERROR_FILE_NO_ENCPRY;
                 m_strErrorInfo = "不是加密过的文件!";
                 return null;
             }else{
                 //标志位检查通过后，进行密码位检查
                 byte[]   checkBit = readLocationBytes(resFile, CEFheadData.SIZE_TYPE_FLAG, CEFheadData.SIZE_CHECK_BIT);
                 checkBit  = m_headAesTool.decrypt(checkBit);
                 // 密码位解密后进行统一
                 if(!checkCheckBit(checkBit)){
                     System.out.println("------>>>解密失败，密码错误！！");
                     m_iErrorCode = ERROR_PSW_WRONG;
                     m_strErrorInfo = "密码错误！";
                     return null;
                 }else{
                     //文件头: 16字节标志位 + 2128字节加密数据
                     byte[]  data  = new byte[CEFheadData.SIZE_TOTAL];
                     byte[]  head_flag  = readLocationBytes(resFile,0L, CEFheadData.SIZE_TYPE_FLAG);
                     byte[]  head_secret = readLocationBytes(resFile,CEFheadData.SIZE_TYPE_FLAG,2128);
                     head_secret = m_headAesTool.decrypt(head_secret);
                     System.arraycopy(head_flag, 0, data, 0, head_flag.length);
                     System.arraycopy(head_secret, 0, data, CEFheadData.SIZE_TYPE_FLAG,2128);
                     //封装文件信息
                     return createHeadData(data);
                 }
             }
         }
     }

    /**
     *   解密文件的文件内容
     * @param resFile  待解密的原始文件
     * @param fData  文件头信息，包括文件存储到原始文件路径，原始文件名等
     *  @param  iscopy                  是否copy后解密，true时在目标目录中生成不重名的文件名
     * @return   解密成功，返回文件，失败返回null
     */
     public  File   decipherFileContent(File resFile,  CEFheadData   fData,boolean  iscopy){
         File  toFile =null;
         if(resFile==null  || fData==null){
             return  null;
         }else{
             // The header's stored path is the folder the file is restored to when that folder is
             // writable.
             String filepath = fData.getFilePath().trim();
             Log.i(TAG, "filepath: "+filepath);
             String filename = fData.getFileName();
             Log.i(TAG, "decipherFileContent: "+filename);
             //解密后文件名

             String file_firstname;
             // The output name takes the encrypted file's name up to its last dot and the header
             // name's extension, so the source name must contain a dot; "abc123.p" with header
             // "/x/holiday.jpg" gives "abc123.jpg".
             file_firstname =resFile.getName().substring(0, resFile.getName().lastIndexOf("."));
             String  file_lastname ="";
             String  head_name = fileNameOf(fData.getFileName().trim());
             // A header name without a dot gives no extension, leaving just the source base name.
             if(head_name.indexOf(".")!=-1){
                 file_lastname = head_name.substring(head_name.lastIndexOf("."));
             }
             String  file_name = file_firstname+file_lastname;
             File  headFolder = new File(filepath);

             File   fileTarget = headFolder;
             // canWrite is false for a missing folder too; either way output goes under "misuo" on
             // the storage from CGetPhoneCardInfo, in a subfolder picked by the source name's last
             // letter: p photos, v videos, a music, o documents, anything else other.
             if (!headFolder.canWrite()){
                 CGetPhoneCardInfo getPhoneCardInfo = new CGetPhoneCardInfo();
                 fileTarget = new File(getPhoneCardInfo.getSDFile(), "misuo");
                 Log.i(TAG, "这里是Resfile的name: "+resFile.getName());
                 if (resFile.getName().endsWith("p")){
                     fileTarget = new File(fileTarget,"照片");
                     if (!fileTarget.exists()) {
                         fileTarget.mkdirs();
                     }
                 }else if(resFile.getName().endsWith("v")){

                     fileTarget = new File(fileTarget,"视频");
                     if (!fileTarget.exists()) {
                         fileTarget.mkdirs();
                     }
                 }else if(resFile.getName().endsWith("a")){
                     fileTarget = new File(fileTarget,"音乐");
                     if (!fileTarget.exists()) {
                         fileTarget.mkdirs();
                     }
                 }else if(resFile.getName().endsWith("o")){
                     fileTarget = new File(fileTarget,"文档");
                     if (!fileTarget.exists()) {
                         fileTarget.mkdirs();
                     }
                 }else {
                     fileTarget = new File(fileTarget, "其他");
                     if (!fileTarget.exists()) {
                         fileTarget.mkdirs();
                     }
                 }
             }
             // Ensures the chosen folder exists in both branches, since the output file is created
             // directly inside it.
             if (!fileTarget.exists()) {
                 fileTarget.mkdirs();
             }
             // Without iscopy an existing file with the same name is truncated and overwritten.
             if(iscopy){
                 Log.i(TAG, "decipherFileContent: "+file_name);
                 GetExsisFileName getExsisFileName= new GetExsisFileName(fileTarget,file_name);
                 file_name=getExsisFileName.getNewName();
                 Log.i(TAG, "decipherFileContent: "+file_name);
             }
             toFile = new File(fileTarget,file_name);
             // Content starts right after the header at offset SIZE_TOTAL.
             boolean  isJiemi = decipherFileContent(resFile, toFile,    CEFheadData.SIZE_TOTAL,  fData);
             // A failed or stopped decryption deletes the partly written output so no truncated
             // file is left behind.
             if(isJiemi==false){
                 toFile.delete();
                 toFile=null;
                 return   null;
             }
        }
         return   toFile;
     }

    /**
     *   解密文件的文件内容
     * @param resFile  待解密的原始文件
     * @param fData  文件头信息，包括文件存储到原始文件路径，原始文件名等
     *  @param  tofile                  解密后的文件
     * @return   解密成功，返回文件，失败返回null
     */
    private   File   decipherFileContent(File resFile, File toFile,  CEFheadData   fData) {
        // Unlike the public overload, no folder logic runs here; toFile is used exactly as passed.
        if (resFile == null || fData == null) {
            return null;
        } else {

            boolean isJiemi = decipherFileContent(resFile, toFile, CEFheadData.SIZE_TOTAL, fData);
            if (isJiemi == false) {
                toFile.delete();
                toFile = null;
                return null;
            }
        }
        return toFile;
    }


    /**
     *   判断标志位是否是加密的文件的标志位
     * @param   typeFlag    读取到的文件标志位
     * @return   是就返回true，否则返回false
     */
    private     boolean    checkTypeFlag(byte[] typeFlag){
         if(typeFlag==null){
             return false;
         }else{
                 // Both byte arrays are decoded with the platform default charset, so the
                 // comparison is between the decoded strings.
                 String readString = new String(typeFlag);
                 String expectedString= new String(CEFheadData.TYPE_FLAG);
                 System.out.println("-------标志位>>>read的："+readString);
                 System.out.println("-------标志位>>>原来的："+expectedString);
                 return  expectedString.equals(readString) ;
         }

     }

    /**
     *   判断密码位是否是加密的文件的密码位
     * @param   checkBit    读取到的文件密码位
     * @return   是就返回true，否则返回false
     */
    private     boolean    checkCheckBit(byte[] checkBit){
        // A null array counts as a mismatch, reported by the caller as a wrong password.
        if(checkBit==null){
            return false;
        }else{
                String readString = new String(checkBit);
                String expectedString= new String(CEFheadData.CHECK_KEY);
                return  expectedString.equals(readString) ;
        }

    }

    /**
     * Returns only the last segment of the path, e.g. "a/b/c.jpg" gives "c.jpg".
     */
    private static String fileNameOf(String name){
        return new File(name).getName();
    }

    /**
     *   解密后的字节数据，转化为CEFheadData对象
     * @param   dataBytes  解密后的文件头数据
     * @return   转换成功返回CEFheadData对象，失败返回null
     */
    private    CEFheadData   createHeadData(byte[] dataBytes){
        CEFheadData   fData = new CEFheadData();
        // Returns null when setDataByBytes rejects the buffer, which callers treat like a failed
        // header.
        if(!fData.setDataByBytes(dataBytes)){
            return  null;
        }
        return  fData;
    };

    /**
     * 验证IMEI、mac、id3是否相等
     * @param fData
     * @return
     */
    private boolean checkCEFheadData(CEFheadData fData){
        if(fData==null){
            return  false;
        }
          //获取唯一id
        CGetPhoneUniqueID   getId = new CGetPhoneUniqueID();
        String  imei = getId.getIMEI(m_context);
        String  id3 = getId.getPhoneID(m_context);
        String  mac = getId.getWICARD(m_context);

        // The recorded IDs are trimmed before comparison, so padding around them in the header
        // does not affect the match.
        String   idString_imei = fData.getPhoneIdIMEI().trim();
        String   idString_3 = fData.getPhoneId3().trim();
        String   idString_mac = fData.getPhoneIdMac().trim();
        // IDs are tried in order IMEI, MAC, id3; the first one that is known on this device and
        // recorded non-blank in the header decides alone and later ones are ignored. Example:
        // device IMEI "unknow", header MAC matching gives true whatever id3 holds.
        if("unknow".equals(imei) == false && "".equals(idString_imei) == false) {
            if(imei.equals(idString_imei))
            {
                return true;
            }
            return false;
        }
        if("unknow".equals(mac) == false && "".equals(idString_mac) == false) {
            if(mac.equals(idString_mac))
            {
                return true;
            }
            return false;
        }
        if("unknow".equals(id3) == false && "".equals(idString_3) == false) {
            if(id3.equals(idString_3))
            {
                return true;
            }
            return false;
        }
        // When no ID can be compared on both sides, the file is accepted.
        return true;

    }


    /**
     *   解密文件的文件内容
     * @param resFile  待解密的原始文件
     * @param toFile  目标文件
     * @param  location   文件头的长度
     * @param   fData  文件头数据
     * @return   成功就返回true，失败就返回false
     */
     private    boolean    decipherFileContent(File resFile,File toFile, long location,  CEFheadData fData){
         // location is the byte offset where encrypted content begins.
         if(resFile==null  ||   toFile==null  ||    location<0 ){
             System.out.println("------》》》解密文件正文时，参数有误");
             return  false;
         }
         // The target is created first because canWrite and canRead below return false for a file
         // that does not exist.
         if(!toFile.exists()){
             try {
                 toFile.createNewFile();
             } catch (IOException e) {
                 e.printStackTrace();
                 System.out.println("------>>目标文件地址有误！");
                 return false;
             }
         }
         if(! resFile.canRead()  ||  ! toFile.canWrite()  || !toFile.canRead()){
             System.out.println("------>>解密正文时,文件读写权限有误");
             return  false;
         }else{
             RandomAccessFile resAccessFile = null;
             RandomAccessFile   toAccessFile= null;
             try {
                 resAccessFile  = new RandomAccessFile(resFile, "r");
                 toAccessFile = new RandomAccessFile(toFile, "rw");
                 // Truncation makes sure no tail from a longer previous file remains after the new
                 // content.
                 toAccessFile.setLength(0);
                 // A source shorter than the header fails; one exactly as long yields an empty
                 // output and true, since the loop never runs.
                 if( resAccessFile.length() < location){
                     System.out.println("---->>>解密正文时,指定长度超出了文件自身的长度");
                     return false;
                 }else{
                     resAccessFile.seek(location);

                     byte[] data  = new byte[READ_SZIE];
                     int readCount;
                     // Content uses the per-file password from the header, not the user's
                     // password.
                     CAESTool2  aesTool = new CAESTool2(fData.getFilePassword());
                     // Content byte count, used as the progress denominator so the last chunk
                     // reports 100.
                     long  fileLength =  resAccessFile.length() - location;
                     long  successed = 0L;
                     while(   (readCount=resAccessFile.read(data))!=-1){
                         // 解密暂停！
                         if(DECRYPT_STOP == 1){
                             do {
                                 try {
                                     Thread.sleep(100);
                                 } catch (InterruptedException e) {
                                     e.printStackTrace();
                                 }
                                 if(m_progress != null){
                                     int progress = (int)((successed*100) / fileLength);
                                     m_progress.decryptProgress(progress);
                                 }
                             }while(DECRYPT_STOP ==1);
                         }
                         // Reached after a pause too, so stopping a paused run ends it here; the
                         // finally closes both files and the caller deletes the output.
                         if(DECRYPT_STOP == 2){
                             return false;
                         }
                         // Copying to the exact read count keeps a short final chunk from carrying
                         // stale bytes from the previous read.
                         byte[] readJiem = new byte[readCount];
                         System.arraycopy(data, 0, readJiem, 0, readCount);
                         readJiem = aesTool.decrypt(readJiem);
                         toAccessFile.write(readJiem);
                         // Counts ciphertext bytes read, matching fileLength, rather than
                         // plaintext bytes written.
                         successed += readCount;
                         if(m_progress != null){
                             // successed*100 is computed in long before the division, so large
                             // files do not overflow; e.g. 1024 of 2048 bytes gives 50.
                             int progress = (int)((successed*100) / fileLength);
                             m_progress.decryptProgress(progress);
                         }
                     }
                 }
             } catch (IOException e) {
                 e.printStackTrace();
                 return false;
             }finally{
                 if(resAccessFile!=null){
                     try {
                         resAccessFile.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
                 if(toAccessFile!=null){
                     try {
                         toAccessFile.close();
                     } catch (IOException e) {
                         e.printStackTrace();
                     }
                 }
             }
         }
         return   true;
     };


    /**
     *   读取文件指定位置指定长度的字节数据
     * @param   resFile   读取文件
     * @param  location   读取开始位置
     * @param  length   读取数据的长度
     * @return   读取到的字节数据，失败就返回null
     */
      private     byte[]   readLocationBytes(File resFile,long location,int length){
          // The range check uses long arithmetic; e.g. a 100-byte file with location 16 and length
          // 2128 returns null.
          if(resFile==null  || location < 0   ||  length < 0  ||   ( length+location ) >  resFile.length()  ){
              return  null;
          }else{
              byte[]  chars =null;
              if(! resFile.canRead()  ){
                  // Only this permission failure sets an error code here; range failures and I/O
                  // errors just return null.
                  m_iErrorCode = ERROR_FILE_PERM;
                  m_strErrorInfo = "文件不能读,权限有误！";
                  return null;
              }
              RandomAccessFile  accessFile =null;
              try {
                  chars = new byte[length];
                  accessFile = new RandomAccessFile(resFile, "r");
                  accessFile.seek(location);
                  accessFile.read(chars);
                  accessFile.close();
              } catch (IOException e) {
                  e.printStackTrace();
                  chars = null;
              }finally{
                  if(accessFile!=null){
                      try {
                          accessFile.close();
                      } catch (IOException e) {
                          e.printStackTrace();
                      }
                  }
              }
              return   chars;
          }
      }

    /**
     * 暂停解密
     */
      public  void   pauseDecrypt(){
          // Takes effect at the next chunk boundary; the chunk being processed is still written.
          DECRYPT_STOP = 1;
      }

    /**
     * 重启解密
     */
      public  void   restartDecrypt(){
          // Resumes a paused loop, and also clears a stop so this object can decrypt again.
          DECRYPT_STOP = 0;
      }

    /**
     * 停止解密
     */
      public  void    stopDecrypt(){
          // The flag stays at 2 until restartDecrypt, so any later decryption on this object
          // returns false at its first chunk.
          DECRYPT_STOP = 2;
      }


}
