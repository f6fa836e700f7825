package com.ixvavex.performancerunner.analyzer.gui.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 基于nio的文件处理
 */
public class NioUtil {

	private NioUtil(){};
	
	public static String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * 将内存内容写入文件,覆盖原有内容
	 * @param f 文件
	 * @param buff 内存缓存
	 * @throws IOException
	 */
	public static void outFile(File f, byte[] buff) throws IOException{
		FileChannel outChannel = null;
		RandomAccessFile rf = null;
		ByteBuffer src = null;
		try{
			rf = new RandomAccessFile(f, "rws");
			// Truncating first means shorter content leaves no stale tail from the old file. Mode
			// "rws" syncs both content and metadata on every write.
			rf.setLength(0);
			outChannel = rf.getChannel();
			src = ByteBuffer.wrap(buff);
			outChannel.write(src);
		}catch(IOException e){
			throw e;
 		}finally{
 			if(outChannel != null)
 				outChannel.close();
 			if(rf != null)
 				rf.close();
		}
	}
	
	/**
	 * 读取文件信息.
	 * @param f 文件
	 * @return 返回文件byte[]
	 * @throws IOException
	 */
	public static byte[] readFile(File f) throws IOException{
		ByteBuffer src = null;
		RandomAccessFile rf =null;
		FileChannel inChannel = null;
		try{
			rf=new RandomAccessFile(f,"r");
			inChannel = rf.getChannel();
			// The buffer is sized to the current file length, cast to int, so the file must fit in
			// an int-sized array.
			src = ByteBuffer.allocate((int)inChannel.size());
			inChannel.read(src);
			return src.array();
		}catch(IOException e){
			throw e;
 		}finally{
 			if(inChannel != null)
 				inChannel.close();
			if(rf != null)
				rf.close();
		}
	}
	
	/**
	 * 文件拷贝
	 * @param inputf 源文件
	 * @param outputf 目标文件
	 * @throws IOException 
	 */
	public static void copyFileUtil(File inputf , File outputf) throws IOException{
		RandomAccessFile inFile = null,outFile = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try{
			inFile = new RandomAccessFile(inputf, "r");
			outFile = new RandomAccessFile(outputf, "rws");
			// Truncated first, so a longer old target leaves no stale tail.
			outFile.setLength(0);
			inChannel= inFile.getChannel();
			outChannel = outFile.getChannel();
			// Copies inChannel.size() bytes into the target starting at position 0.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		}catch(IOException e){
			throw e;
		}finally{
			if(inChannel != null)
				inChannel.close();
			if(outChannel != null)
				outChannel.close();
			if(inFile != null)
				inFile.close();
			if(outFile != null)
				outFile.close();
		}
	}
	
	/**
	 * 删除目录或者文件
	 * @param path 要删除的文件或者文件夹路径
	 */
	public static void deleteFile(String path) {
		File f = new File(path);
		if (!f.exists())
			return;

		// The list works as a stack. Children are pushed to the front, so a directory comes back
		// to the head only after everything under it has been tried.
		LinkedList<File> fileList = new LinkedList<File>();
		// Directories whose children were pushed once; a child that cannot be deleted must not
		// push them again.
		Set<File> expanded = new HashSet<File>();
		fileList.add(f);// 加入文件列表

		while (!fileList.isEmpty()) {
			f = fileList.getFirst();
			File[] list = f.listFiles();

			// listFiles returns null for plain files. A file, an empty directory or a directory on its
			// second turn is deleted and popped off the stack.
			if (f.isFile() || list == null || list.length == 0 || !expanded.add(f)) {
				System.gc();
				System.out.println("\ufffd\u013c\ufffd\u027e\ufffd\ufffd"+f.getName()+" \u027e\ufffd\ufffd\ufffd\ufffd "+f.delete());
				fileList.removeFirst();
			} else {
				// 先处理子文件,目录清空后再删除
				for (File file : list) {
					fileList.addFirst(file);
				}
			}
		}
	}
	
	/**
	 * 将字节数组写入文件
	 * @param buff 文件内容
	 * @param path 保存文件路径
	 */
	public static void writeData(byte[] buff, String path) throws IOException {
		File outf = new File(path);
		//缓存文件内容至文件系统里
		outFile(outf,buff);
	}
	
	/**
	 * 移动文件到目录
	 * @param oldDir 进入的目录
	 * @param newDir 移动到的目录
	 */
	public static void moveFileTo(String oldDir,String newDir) {
		File f = new File(oldDir);
		if(!f.exists()) return ;
		if(!f.isDirectory()) return ;
		String path;
		File newFile;
		// Only regular files are moved. Subdirectories stay in oldDir, and newDir must already
		// exist for the rename to land there.
		for(File tmpFile : f.listFiles()){
			if(tmpFile.isFile()){
				path = newDir.concat(File.separator).concat(tmpFile.getName());
				newFile = new File(path);
				tmpFile.renameTo(newFile);
			}
		}
	}
	
	/**
	 * 追加内容到文件
	 * @param text 需要追加到文件的内容
	 * @param f 文件
	 * @throws IOException
	 */
	public static void append(String text, File f) throws IOException {
		//使用随机访问文件读写器
		RandomAccessFile file = null;
		try{
			file = new RandomAccessFile(f, "rws");
			long length = file.length();
			// Seeking to the current length makes the write append. The text is written in the
			// platform charset, the one new String(readFile(f)) decodes.
			file.seek(length);
			file.write(text.getBytes());
		}catch (IOException e) {
			throw e;
		}finally {
			if(file != null)
				file.close();
		}
	}
	
	/**
	 * 追加行到文件
	 * @param text 需要追加到文件的内容
	 * @param f 文件
	 * @throws IOException
	 */
	public static void appendln(String text, File f) throws IOException {
		// Uses the platform line separator read once when the class loads.
		append(text.concat(lineSeparator), f);
	}
}
