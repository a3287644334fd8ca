/*
 * Top-level file helpers: recursive deletion, reading a whole file into memory, MD5 hashing,
 * writing bytes out, and path string edits. Both split functions load the entire file through
 * getBytesFromFile and cut it into 2 MiB blocks. splitFileToBytes keeps the blocks in memory,
 * while splitFileToFiles writes each one through byte2File into PathUtil.getFilePath(), named by
 * md5. getFileMD5 streams the file in 1024-byte reads instead.
 */
package com.lordefen.commonsdk

import android.util.Log

import com.lordefen.commonsdk.encrypt.bytesToHexString
import com.lordefen.commonsdk.encrypt.md5

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest

/**
 * Deletion goes depth-first, so a directory's children are removed before the directory itself,
 * because File.delete only removes an empty directory. A path that does not exist is only logged.
 */
fun deleteFile(file: File) {
    if (file.exists()) {
        if (file.isFile) {
            file.delete()
        } else if (file.isDirectory) {
            val files = file.listFiles()
            for (i in files) {
                deleteFile(i)
            }
        }
        file.delete()
    } else {
        CommonLog.e("FileUtil deleteFile Failed","文件不存在 "+file.absolutePath);
        Log.e("updates","！")
    }
}

/**
 * 根据划定的范围（2M）切割文件
 * @param file 需要切割的文件
 * */
fun splitFileToBytes(file: File): List<ByteArray> {
    val multiSize:Int=2*1024*1024//每块的字节个数（2M）
    val multiFile: MutableList<ByteArray> = mutableListOf()
    val bytes = getBytesFromFile(file)
    if(bytes!=null){
        // Counts the last, partial block too, e.g. 5M gives 3.
        val multiTotal:Int=(bytes.size + multiSize - 1) / multiSize

        // Every block except the last is a full 2 MiB array, and the last is sized to the
        // remainder. For example, 5 MiB gives blocks of 2, 2 and 1 MiB, so the copy never reads
        // past the end of bytes.
        for(index in 0 until multiTotal){
            var temp=ByteArray(multiSize)
            if(index==multiTotal-1){
                temp= ByteArray(bytes.size - index * multiSize)
            }
            System.arraycopy(bytes, index * multiSize, temp, 0, temp.size)
            CommonLog.i("第${index}部分数据",temp.toString())
            multiFile.add(temp)
        }
    }
    return multiFile
}

/**
 * 提供根据切割范围（2M）进行切割
 * @return list 返回切割后不同路径的多个文件
 * */
fun splitFileToFiles(file: File): MutableList<File> {
    val multiSize:Int=2*1024*1024//每块的字节个数（2M）
    val multiFile: MutableList<File> = mutableListOf()
    val bytes = getBytesFromFile(file)
    if(bytes!=null) {
        // Here the count covers full blocks only, and the loop makes one more pass for the
        // remainder. For example, 5 MiB gives 2, so the blocks are 2, 2 and 1 MiB.
        val multiTotal: Int = bytes.size / multiSize
        for (index in 0..multiTotal) {
            var temp = ByteArray(multiSize)
            if (index == multiTotal) {
                temp = ByteArray(bytes.size % multiSize)
            }
            System.arraycopy(bytes, index * multiSize, temp, 0, temp.size)
            CommonLog.i("第${index}部分数据", String(temp, Charsets.UTF_8))
            val path =
                PathUtil.getFilePath().absolutePath + File.separator
            // The key is the md5 of the array's toString, which follows the array object rather
            // than its data.
            val tempString = temp.toString()
            val key = md5(tempString)
            byte2File(temp, path, key)
            // The name is the directory path, its separator and the key; byte2File builds the same
            // path string.
            multiFile.add(File(path + key))
            if (index == multiTotal) {
                break
            }
        }
    }
    return multiFile
}
/**
 * 获取File对应的字节
 * @param file
 * */
fun getBytesFromFile(file: File?): ByteArray? {
    // Reads through a 1024-byte buffer into a growing ByteArrayOutputStream, so the whole file is
    // held in memory. A file that cannot be opened or read gives null.
    val buffer = ByteArray(1024)
    var out: ByteArrayOutputStream? = null
    var fis: FileInputStream? = null
    try {
        fis = FileInputStream(file)
        out = ByteArrayOutputStream(1024)
        var len=0
        while ((fis.read(buffer).also { len = it }) != -1) {
            out.write(buffer, 0, len)
        }
        fis.close()
        out.close()
        return out.toByteArray()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        fis?.close()
        e.printStackTrace()
    }
    return null
}

/**
 * 获取指定文件的MD5值
 * */
fun getFileMD5(filePath: String?):String? {
    return getFileMD5(File(filePath))
}
fun getFileMD5(file: File):String? {
    // A directory or missing path gives an empty string, while a read or digest error gives null,
    // so callers must treat both as no hash.
    if (!file.isFile) {
        return ""
    }
    var `in`:FileInputStream?=null
    val buffer=ByteArray(1024)
    var len=0
    try {
        val digest=MessageDigest.getInstance("MD5")
        `in`= FileInputStream(file)
        while ((`in`.read(buffer, 0, 1024).also { len = it }) != -1) {
            digest.update(buffer, 0, len)
        }
        `in`.close()
        return bytesToHexString(digest.digest())
    } catch (e: Exception) {
        `in`?.close()
        e.printStackTrace()
        return null
    }
}

/**
 * 将byte数组转换为文件
 * @param bfile 需要转换的byte数组
 * @param filePath 转换结果存放路径
 * @param fileName 转换文件命名名称
 * */
fun byte2File(bfile: ByteArray?, filePath: String, fileName: String){
    var bos: BufferedOutputStream? = null
    var fos: FileOutputStream? = null
    var file: File? = null
    try {
        val dir = File(filePath)
        if (!dir.exists() && !dir.isDirectory) { // 判断文件目录是否存在
            dir.mkdirs()
        }
        // Path and name are joined by plain concatenation, so filePath must end with a separator,
        // as splitFileToFiles passes it.
        file = File(filePath + fileName)
        fos = FileOutputStream(file)
        bos = BufferedOutputStream(fos)
        bos.write(bfile)
    } catch (e: Exception) {
        System.out.println(e.message)
        e.printStackTrace()
    } finally {
        try {
            bos?.close();
            fos?.close();
        } catch (e: Exception) {
            System.out.println(e.message)
            e.printStackTrace()
        }
    }
}


/**
 * 获取文件的后缀名,获取到的字符包括"."
 * @param filePath 文件路径
 * */
fun getFileSuffix(filePath: String): String {
   // Takes the text after the last dot and puts the dot back, e.g. "a/b.jpg" gives ".jpg".
   return "."+ filePath.substring(filePath.lastIndexOf(".")+1).apply{
       CommonLog.i("文件后缀名为",this)
   }
}

/**
 * Puts _compress before the last dot, e.g. "img.png" gives "img_compress.png". With no dot it is
 * appended, so "img" gives "img_compress".
 */
fun getCompressTargetPath(filePath: String):String{
    var index=filePath.lastIndexOf(".")
    return if(index==-1){
        "${filePath}_compress"
    }else{
        val filePrefix=filePath.substring(0,index)
        val fileSuffix=filePath.substring(index)
        filePrefix+"_compress"+fileSuffix
    }
}
