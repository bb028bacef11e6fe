package eu.brilemex.vidame2.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Storage helpers for exam files. Every path argument is a suffix appended to the external storage
 * root with no separator. Exam writers encrypt through encryptFileContent, except the boolean
 * createEcgFile and the backup writer.
 */
public class FileUtils {

	/**
	 * These hold the last file written by the spiro and ECG writers.
	 */
	private File spirofile, ecgfile;
	private String spirores;
	private DatesFunctions dates;
	private Context mContext;
	/**
	 * Passed to MCrypt on every encrypt and decrypt call; the same key must be used for both.
	 */
	private String secureKey;

	/**
	 * Constructor for initializing objects in this class.
	 * 
	 * @param ctx
	 *            Context variable
	 * @param key
	 *            key used for encrypting and decrypting file content
	 */
	public FileUtils(Context ctx, String key) {
		mContext = ctx;
		dates = new DatesFunctions(mContext);
		secureKey = key;
	}

	/**
	 * Method that reads a whole file
	 * 
	 * @param path path to a file on sd card for reading
	 * 
	 * @return Content of the file
	 */
	public String SpiroFileReader(String path) {
		File sdCard = Environment.getExternalStorageDirectory();

		// Only the readability of the storage root is checked, not that of path. Any read failure
		// gives null.
		if (sdCard.canRead()) {
			try {
				BufferedReader br = new BufferedReader(
						new FileReader(path));
				String line;
				StringBuilder text = new StringBuilder();

				// readLine drops line terminators, so lines are joined with nothing between them.
				// Text from encryptFileContent still decodes, since its breaks are only Base64
				// wrapping.
				while ((line = br.readLine()) != null) {
					text.append(line);
				}

				br.close();
				return text.toString();

			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Method for creating audio and video folders
	 */
	public void createFiles() {
		if (!(Environment.getExternalStorageDirectory()).canWrite()) {
			return;
		}
		try {
			String path = Environment.getExternalStorageDirectory().toString();
			File file = new File(path + Consts.FOLDER_AUDIO);
			// The video folder is created whether or not the audio folder was there. mkdir creates
			// just the last component, so its parent must already exist.
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(path + Consts.FOLDER_VIDEO);
			f.mkdir();
		} catch (Exception e) {
			Logger.getLogger().e(e.getMessage());
		}
	}

	/**
	 * Method for deleting specific file from a filesystem
	 * @param file path of the file
	 * @return true if the file was deleted
	 * @throws IOException
	 */
	public boolean deleteFile(String file) throws IOException {
		Logger.getLogger().d("File path passed: " + file);

		// The path is used as given, not relative to external storage. Directories and missing
		// paths give false.
		File dir = new File(file);
		Logger.getLogger().d("Real path of folder: " + dir.getAbsolutePath());
        if (dir.isFile()){
            Logger.getLogger().d("2 - in here");
        
                return dir.delete();

        }
        return false;
	}

	/**
	 * Deletes the files inside a folder on external storage, or a single file.
	 * Expects path relative to external storage
	 * @param path relative path of the folder or file
	 * @return true if everything was deleted
	 * @throws IOException
	 */
	public boolean deleteContent(String path) throws IOException {
		Logger.getLogger().d("File path passed: " + path);

		// path is appended with no separator, so it must start with "/": "/Exams/Ecg" gives root +
		// "/Exams/Ecg".
		File dir = new File(Environment.getExternalStorageDirectory() + path);
		Logger.getLogger().d("Real path of folder: " + dir.getAbsolutePath());
        if (dir.isDirectory()){
            Logger.getLogger().d("1 - in here");
            String[] children = dir.list();
            Logger.getLogger().d("Size of childrens: " + children.length);
            // Only direct children are deleted, and a non-empty subdirectory fails to delete. The
            // loop stops at the first failure, leaving later children in place and returning
            // false. An empty folder gives true, and the folder itself is always kept.
            for (int i = 0; i < children.length; i++)
            {
                File f = new File(dir, children[i]);
                if (f.delete() == false){
                    return false;
                }
            }
            return true;
        }
        else if (dir.isFile()){
            Logger.getLogger().d("2 - in here");
        
                return dir.delete();

        }
        return false;
	}
	
	/**
	 * Method for storing bitmap.
	 * @param bitmap bitmap to be saved
	 * @param resource - is a destination of saved bitmap
	 */
	public Uri storeBitmap(Bitmap bitmap, String resource) {
		FileOutputStream out = null;
		Uri mUri = null;
		String path = Environment.getExternalStorageDirectory().toString()+resource;
		// The name has minute resolution, so a second bitmap in the same minute overwrites the
		// first.
		File imageFile = new File(path, "Image_"+dates.CDate("dd_MM_yyyy_HH_mm")+".png");
		try {
			out = new FileOutputStream(imageFile);
			// The Uri is set once the stream opens, so it comes back even if compress fails. Null
			// is returned only when opening fails.
			mUri = Uri.fromFile(imageFile);
			// PNG is lossless, so the quality setting is ignored
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mUri;
	}

	public String createEncryptedFile(String questionnaire, String examType, int examCount) {
		// examType is appended to the storage root with no separator, and that folder must already
		// exist.
		String folder = Environment.getExternalStorageDirectory().toString()+examType;
		// examCount tells apart files written in the same minute. A null from encryptFileContent
		// makes write throw, which gives null here.
		File examFile = new File(folder, "File_"+dates.CDate("dd_MM_yyyy_HH_mm")+"_"+examCount+".txt");
		try {
			FileWriter fs = new FileWriter(examFile);
			BufferedWriter out = new BufferedWriter(fs);
			StringBuffer buffer = new StringBuffer();
			buffer.append(questionnaire);
			out.write(encryptFileContent(buffer.toString()));
			out.close();
		return examFile.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String createPdfFile(String data, String examType) {
		// Everything up to and including the first comma is dropped, so "header,payload" becomes
		// "payload". With no comma, indexOf gives -1 and +1 keeps the whole string.
		String actual = data.substring(data.indexOf(",")+1);
		String folder = Environment.getExternalStorageDirectory().toString()+examType;
		File pdfFile = new File(folder, "Pdf_"+dates.CDate("dd_MM_yyyy_HH_mm")+".pdf");
		// Malformed Base64 throws IllegalArgumentException here, before the try, so it reaches the
		// caller.
		byte[] pdfAsBytes = Base64.decode(actual, Base64.DEFAULT);
		FileOutputStream os;
		try {
			os = new FileOutputStream(pdfFile, false);
			os.write(pdfAsBytes);
			os.flush();
			os.close();
		} catch (IOException e) {
			Logger.getLogger().d("There was an error");
			e.printStackTrace();
			return null;
		}
		// Reached only when the PDF was written; a failed write gives null.
		Logger.getLogger().d("Absolute path: " + pdfFile.getAbsolutePath());
		return pdfFile.getAbsolutePath();
	}
	
	/**
	 * Helper method for creating silent folder if doesnt exists
	 * @param path	actual path on the storage
	 * @return true if the folder exists or was created
	 */
	public boolean createFile(String path){
		boolean folderCreated = false;
		// Only the writability of the storage root is checked; without it the result is false.
		if((Environment.getExternalStorageDirectory()).canWrite()){
			try{
				String sdpath = Environment.getExternalStorageDirectory().toString();
				File file = new File(sdpath+path);
				if(!file.exists()){
					file.mkdirs();
				}
				folderCreated = true;
			}catch(Exception e){
				folderCreated = false;
				Logger.getLogger().e("Error while creating folder");
			}
		}
		return folderCreated;
	}
	
	/**
	 * Method for creating spiro file on pulmodule
	 * 
	 * @param FEF25
	 * @param FEF2575
	 * @param FEF50
	 * @param FEF75
	 * @param FEV1
	 * @param FEV3
	 * @param FVC
	 * @param PEF
	 * @param FEV1TOFVC
	 * @param FEV3TOFVC
	 * @param flowData
	 * @param volumeData
	 * @param timeData
	 */
	public String createSpiroFile(double FEF25,
			double FEF2575, double FEF50, double FEF75, double FEV1,
			double FEV3, double FVC, double PEF, double FEV1TOFVC,
			double FEV3TOFVC, double[] flowData, double[] volumeData,
			double[] timeData) {
		File sdCard = Environment.getExternalStorageDirectory();
		String strFlowData = "";
		String strVolumeData = "";
		String strTimeData = "";
		if (sdCard.canWrite()) {
			try {
				// The folder is fixed and the name has second resolution, so two calls in the same
				// second write to one file, and FileWriter truncates it. /Exams/Spiro must already
				// exist.
				spirofile = new File(sdCard.toString() + "/Exams/Spiro", "Spiro_" + dates.CDate("ddMMyyyyHHmmss") + ".spi");

				FileWriter fs = new FileWriter(spirofile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<FEF25>" + FEF25 + "</FEF25>");
				buffer.append("<FEF2575>" + FEF2575 + "</FEF2575>");
				buffer.append("<FEF50>" + FEF50 + "</FEF50>");
				buffer.append("<FEF75>" + FEF75 + "</FEF75>");
				buffer.append("<FEV1>" + FEV1 + "</FEV1>");
				buffer.append("<FEV3>" + FEV3 + "</FEV3>");
				buffer.append("<FVC>" + FVC + "</FVC>");
				buffer.append("<PEF>" + PEF + "</PEF>");
				buffer.append("<FEV1TOFVC>" + FEV1TOFVC + "</FEV1TOFVC>");
				buffer.append("<FEV3TOFVC>" + FEV3TOFVC + "</FEV3TOFVC>");
				buffer.append("<FlowData>");
				strFlowData = Arrays.toString(flowData);
				// Arrays.toString gives "[1.0, 2.5]", and the substring strips the brackets to
				// "1.0, 2.5". An empty array gives "[]" and so an empty element. The ECG writers
				// keep the brackets.
				buffer.append(strFlowData.substring(1, strFlowData.length() - 1));
				buffer.append("</FlowData>");
				buffer.append("<VolumeData>");
				strVolumeData = Arrays.toString(volumeData);
				buffer.append(strVolumeData.substring(1, strVolumeData.length() - 1));
				buffer.append("</VolumeData>");
				buffer.append("<TimeData>");
				strTimeData = Arrays.toString(timeData);
				buffer.append(strTimeData.substring(1, strTimeData.length() - 1));
				buffer.append("</TimeData>");

				out.write(encryptFileContent(buffer.toString()));
				out.close();
				return spirofile.getAbsolutePath();

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;

	}
	
	public String createFileWithContent(String content, String examLocation, boolean encrypt, int methodtype, int examCounter) {
		Logger.getLogger().d("Exam count is: "+ examCounter);
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canWrite()) {
			try {
				File file = null;
				// methodtype 1 writes an ECG file; any other value writes a spiro file.
				if(methodtype == 1){
					// getExternalFilesDir takes the storage path plus examLocation as a
					// subdirectory name, so the file lands under the app-specific directory, not
					// at sdCard + examLocation. examCounter follows the timestamp with no
					// separator.
					file = new File(mContext.getExternalFilesDir(sdCard.toString() + examLocation), "Ecg_" + dates.CDate("ddMMyyyyHHmmss_SSS") + examCounter + ".ecg");
				}else{
					file = new File(mContext.getExternalFilesDir(sdCard.toString() + examLocation), "Spiro_" + dates.CDate("ddMMyyyyHHmmss_SSS") + examCounter + ".spi");
				}


				FileWriter fs = new FileWriter(file);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append(content);


				// With encrypt false the content is stored exactly as given.
				if (encrypt){
					out.write(encryptFileContent(buffer.toString()));
					out.close();
				}
				else{
					out.write(buffer.toString());
					out.close();
				}
				Logger.getLogger().d("Absolute path of the file is: " + file.getAbsolutePath());
				return file.getAbsolutePath();
				
			} catch (Exception e) {
				e.printStackTrace();
				Logger.getLogger().d("Error creating file: " + e.getLocalizedMessage());
			}
		}
		return null;
	}
	
	public void createFileWithContent(String content) {
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canWrite()) {
			try {
				File file = null;
				// The backup file has no extension and is written unencrypted into a fixed folder,
				// which must already exist.
				file = new File(sdCard.toString() + "/Exams/EcgTest", "DB_backup_" + dates.CDate("ddMMyyyyHHmmss"));


				FileWriter fs = new FileWriter(file);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append(content);


				out.write(buffer.toString());
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method for creating spiro file on pulmodule
	 * 
	 * @param FEF25
	 * @param FEF2575
	 * @param FEF50
	 * @param FEF75
	 * @param FEV1
	 * @param FEV3
	 * @param FVC
	 * @param PEF
	 * @param FEV1TOFVC
	 * @param FEV3TOFVC
	 * @param flowData
	 * @param volumeData
	 * @param timeData
	 * @param stepVolumeData
	 * @return path of the created file
	 */
	public String createSpiroDocFile(double FEF25,
			double FEF2575, double FEF50, double FEF75, double FEV1,
			double FEV3, double FVC, double PEF, double FEV1TOFVC,
			double FEV3TOFVC, double[] flowData, double[] volumeData,
			double[] timeData, final double []stepVolumeData) {
		File sdCard = Environment.getExternalStorageDirectory();
		String strFlowData = "";
		String strVolumeData = "", strStepVolumeData = "";
		String strTimeData = "";
		if (sdCard.canWrite()) {
			try {
				spirofile = new File(sdCard.toString() + "/Exams/Spiro", "Spiro_" + dates.CDate("ddMMyyyyHHmmss") + ".spi");

				FileWriter fs = new FileWriter(spirofile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<FEF25>" + FEF25 + "</FEF25>");
				buffer.append("<FEF2575>" + FEF2575 + "</FEF2575>");
				buffer.append("<FEF50>" + FEF50 + "</FEF50>");
				buffer.append("<FEF75>" + FEF75 + "</FEF75>");
				buffer.append("<FEV1>" + FEV1 + "</FEV1>");
				buffer.append("<FEV3>" + FEV3 + "</FEV3>");
				buffer.append("<FVC>" + FVC + "</FVC>");
				buffer.append("<PEF>" + PEF + "</PEF>");
				buffer.append("<FEV1TOFVC>" + FEV1TOFVC + "</FEV1TOFVC>");
				buffer.append("<FEV3TOFVC>" + FEV3TOFVC + "</FEV3TOFVC>");
				buffer.append("<FlowData>");
				strFlowData = Arrays.toString(flowData);
				buffer.append(strFlowData.substring(1, strFlowData.length() - 1));
				buffer.append("</FlowData>");
				// StepVolumeData sits between FlowData and VolumeData, so this layout differs from
				// the one createSpiroFile writes.
				buffer.append("<StepVolumeData>");
				strStepVolumeData = Arrays.toString(stepVolumeData);
				buffer.append(strStepVolumeData.substring(1, strStepVolumeData.length() - 1));
				buffer.append("</StepVolumeData>");
				buffer.append("<VolumeData>");
				strVolumeData = Arrays.toString(volumeData);
				buffer.append(strVolumeData.substring(1, strVolumeData.length() - 1));
				buffer.append("</VolumeData>");
				buffer.append("<TimeData>");
				strTimeData = Arrays.toString(timeData);
				buffer.append(strTimeData.substring(1, strTimeData.length() - 1));
				buffer.append("</TimeData>");

				out.write(encryptFileContent(buffer.toString()));
				out.close();
				return spirofile.getAbsolutePath();

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;

	}

	/**
	 * Method for storing ECG data in xml file on SD card
	 * 
	 * @param device device type written to the file
	 * @param ecgType 1 for single lead, otherwise 12 lead
	 * @param leadI
	 * @param leadII
	 * @param leadIII
	 * @param aVL
	 * @param aVR
	 * @param aVF
	 */
	public File createEcgFile(String examLocation, int device, int ecgType, Double samplingRate, double multiplier, // 12 lead ECG
			double[] leadI, double[] leadII, double[] leadIII, double[] aVR,
			double[] aVL, double[] aVF, double[] v1, double[] v2, double[] v3,
			double[] v4, double[] v5, double[] v6) {
		File sdCard = Environment.getExternalStorageDirectory();
		// null when storage isn't writable or the write fails.
		File ecgFile = null;
		if (sdCard.canWrite()) {
			try {
				ecgFile = new File(sdCard.toString() + examLocation, "Ecg_" + dates.CDate("ddMMyyyyHHmmss") + ".ecg");
				FileWriter fs = new FileWriter(ecgFile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				buffer.append("<Brilemex>");
				buffer.append("<Typem>1</Typem>");
				buffer.append("<Date>");
				buffer.append(dates.CDate("dd/MM/yyyy HH:mm"));
				buffer.append("</Date>");
				buffer.append("<Device>");
				buffer.append(String.valueOf(device));
				buffer.append("</Device>");
				buffer.append("<EcgType>");
				buffer.append(String.valueOf(ecgType));
				buffer.append("</EcgType>");
				buffer.append("<SRate>");
				buffer.append(Double.toString(samplingRate));
				buffer.append("</SRate>");
				buffer.append("<Multiplier>");
				buffer.append(Double.toString(multiplier));
				buffer.append("</Multiplier>");
				if(ecgType == 1){
					buffer.append("<I>");
					buffer.append(Arrays.toString(leadI));
					buffer.append("</I>");
					buffer.append("</Brilemex>");
				}
				else{
					buffer.append("<I>");
					buffer.append(Arrays.toString(leadI));
					buffer.append("</I>");
					buffer.append("<II>");
					buffer.append(Arrays.toString(leadII));
					buffer.append("</II>");
					buffer.append("<III>");
					buffer.append(Arrays.toString(leadIII));
					buffer.append("</III>");
					buffer.append("<aVR>");
					buffer.append(Arrays.toString(aVR));
					buffer.append("</aVR>");
					buffer.append("<aVL>");
					buffer.append(Arrays.toString(aVL));
					buffer.append("</aVL>");
					buffer.append("<aVF>");
					buffer.append(Arrays.toString(aVF));
					buffer.append("</aVF>");
					buffer.append("<V1>");
					buffer.append(Arrays.toString(v1));
					buffer.append("</V1>");
					buffer.append("<V2>");
					buffer.append(Arrays.toString(v2));
					buffer.append("</V2>");
					buffer.append("<V3>");
					buffer.append(Arrays.toString(v3));
					buffer.append("</V3>");
					buffer.append("<V4>");
					buffer.append(Arrays.toString(v4));
					buffer.append("</V4>");
					buffer.append("<V5>");
					buffer.append(Arrays.toString(v5));
					buffer.append("</V5>");
					buffer.append("<V6>");
					buffer.append(Arrays.toString(v6));
					buffer.append("</V6>");
					buffer.append("</Brilemex>");
				}
				out.write(encryptFileContent(buffer.toString()));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.getLogger().d("Error creating exam folder: " + e);
				return null;
			}
		}
		return ecgFile;
	}
	
	/**
	 * Method for storing 12 lead data in xml file for HeartView device
	 * 
	 * @param leadI
	 * @param leadII
	 * @param leadIII
	 * @param aVL
	 * @param aVR
	 * @param aVF
	 */
	public File createEcgFileHeartView(Double samplingRate, double multiplier, // 12 lead ECG
			short[] leadI, short[] leadII, short[] leadIII, short[] aVR,
			short[] aVL, short[] aVF, short[] v1, short[] v2, short[] v3,
			short[] v4, short[] v5, short[] v6) {
		// null when storage isn't writable or the write fails; an earlier call's file is not
		// handed back.
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canWrite()) {
			try {
				ecgfile = new File(sdCard.toString() + "/Exams/Ecg", "Ecg_" + dates.CDate("ddMMyyyyHHmmss") + ".ecg");
				FileWriter fs = new FileWriter(ecgfile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				buffer.append("<Brilemex>");
				buffer.append("<Typem>1</Typem>");
				buffer.append("<Date>" + dates.CDate("dd/MM/yyyy HH:mm") + "</Date>");
				buffer.append("<EcgType>12</EcgType>");
				buffer.append("<SRate>");
				buffer.append(Double.toString(samplingRate));
				buffer.append("</SRate>");
				buffer.append("<Multiplier>");
				buffer.append(Double.toString(multiplier));
				buffer.append("</Multiplier>");
				buffer.append("<I>");
				buffer.append(Arrays.toString(leadI));
				buffer.append("</I>");
				buffer.append("<II>");
				buffer.append(Arrays.toString(leadII));
				buffer.append("</II>");
				buffer.append("<III>");
				buffer.append(Arrays.toString(leadIII));
				buffer.append("</III>");
				buffer.append("<aVR>");
				buffer.append(Arrays.toString(aVR));
				buffer.append("</aVR>");
				buffer.append("<aVL>");
				buffer.append(Arrays.toString(aVL));
				buffer.append("</aVL>");
				buffer.append("<aVF>");
				buffer.append(Arrays.toString(aVF));
				buffer.append("</aVF>");
				buffer.append("<V1>");
				buffer.append(Arrays.toString(v1));
				buffer.append("</V1>");
				buffer.append("<V2>");
				buffer.append(Arrays.toString(v2));
				buffer.append("</V2>");
				buffer.append("<V3>");
				buffer.append(Arrays.toString(v3));
				buffer.append("</V3>");
				buffer.append("<V4>");
				buffer.append(Arrays.toString(v4));
				buffer.append("</V4>");
				buffer.append("<V5>");
				buffer.append(Arrays.toString(v5));
				buffer.append("</V5>");
				buffer.append("<V6>");
				buffer.append(Arrays.toString(v6));
				buffer.append("</V6>");
				buffer.append("</Brilemex>");
				
				out.write(encryptFileContent(buffer.toString()));
				out.close();
				return ecgfile;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Method for saving exam of self-monitoring device
	 * 
	 * @param isOneLead if true exam was 1-lead
	 * @param isTwelveLead if true exam was 12-lead
	 * @param sampleCount maximum length of samples - as defined for single lead exam
	 * @param samples array of samples of 1-lead exam
	 * @param selfSamples1 array of samples of 12-lead exam
	 * @param selfSamples2 array of samples of 12-lead exam
	 * @param selfSamples3 array of samples of 12-lead exam
	 * @param selfSamples4 array of samples of 12-lead exam
	 * @param selfSamples5 array of samples of 12-lead exam
	 * @param selfSamples6 array of samples of 12-lead exam
	 * @param selfSamples7 array of samples of 12-lead exam
	 * @param selfSamples8 array of samples of 12-lead exam
	 * @param selfSamples9 array of samples of 12-lead exam
	 * @param selfSamples10 array of samples of 12-lead exam
	 * @param selfSamples11 array of samples of 12-lead exam
	 * @param selfSamples12 array of samples of 12-lead exam
	 * 
	 * @return file File path to saved exam file 
	 */
	public File createEcgFileSelf(boolean isOneLead, boolean isTwelveLead, int sampleCount, // 1 lead ECG
			short[] samples, double[] selfSamples1, double[] selfSamples2, double[] selfSamples3,
			double[] selfSamples4, double[] selfSamples5, double[] selfSamples6,
			double[] selfSamples7, double[] selfSamples8, double[] selfSamples9,
			double[] selfSamples10, double[] selfSamples11, double[] selfSamples12) {
		// null when storage isn't writable or the write fails; an earlier call's file is not
		// handed back.
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canWrite()) {
			try {
				ecgfile = new File(sdCard.toString() + "/Exams/Ecg", "Ecg_" + dates.CDate("ddMMyyyyHHmmss") + ".ecg");
				FileWriter fs = new FileWriter(ecgfile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				buffer.append("<Brilemex>");
				buffer.append("<Typem>1</Typem>");
				buffer.append("<Date>" + dates.CDate("dd/MM/yyyy HH:mm") + "</Date>");
				// isOneLead wins when both flags are set. When both are false, only the header is
				// written.
				if (isOneLead == true) { // 1 lead ECG (single lead)
					buffer.append("<EcgType>1</EcgType>");
					buffer.append("<EcgValues>");
					buffer.append("[");
					// This writes the first sampleCount samples, each followed by ", ", including
					// the last. With sampleCount = 2 and samples {5, 7} the text is "[5, 7, ]". A
					// sampleCount above samples.length throws inside the try, leaves an empty file
					// and gives null.
					for (int j = 0; j < sampleCount; j++) {
						buffer.append(samples[j]);
						buffer.append(", ");
					}
					buffer.append("]");

					buffer.append("</EcgValues>");
					buffer.append("</Brilemex>");
				} else if (isTwelveLead == true) { // 12 lead ECG
					buffer.append("<EcgType>12</EcgType>");
					buffer.append("<Phase1Event1>");
					buffer.append(Arrays.toString(selfSamples1));
					buffer.append("</Phase1Event1>");
					buffer.append("<Phase1Event2>");
					buffer.append(Arrays.toString(selfSamples2));
					buffer.append("</Phase1Event2>");
					buffer.append("<Phase1Event3>");
					buffer.append(Arrays.toString(selfSamples3));
					buffer.append("</Phase1Event3>");
					buffer.append("<Phase1Event4>");
					buffer.append(Arrays.toString(selfSamples4));
					buffer.append("</Phase1Event4>");
					buffer.append("<Phase2Event1>");
					buffer.append(Arrays.toString(selfSamples5));
					buffer.append("</Phase2Event1>");
					buffer.append("<Phase2Event2>");
					buffer.append(Arrays.toString(selfSamples6));
					buffer.append("</Phase2Event2>");
					buffer.append("<Phase2Event3>");
					buffer.append(Arrays.toString(selfSamples7));
					buffer.append("</Phase2Event3>");
					buffer.append("<Phase2Event4>");
					buffer.append(Arrays.toString(selfSamples8));
					buffer.append("</Phase2Event4>");
					buffer.append("<Phase3Event1>");
					buffer.append(Arrays.toString(selfSamples9));
					buffer.append("</Phase3Event1>");
					buffer.append("<Phase3Event2>");
					buffer.append(Arrays.toString(selfSamples10));
					buffer.append("</Phase3Event2>");
					buffer.append("<Phase3Event3>");
					buffer.append(Arrays.toString(selfSamples11));
					buffer.append("</Phase3Event3>");
					buffer.append("<Phase3Event4>");
					buffer.append(Arrays.toString(selfSamples12));
					buffer.append("</Phase3Event4>");
					buffer.append("</Brilemex>");
				}

				out.write(encryptFileContent(buffer.toString()));
				out.close();
				return ecgfile;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Method for encrypting exam file text content. Used IV and KEY.
	 * The IV is appended to the end of the encrypted content.
	 * @param content to be encrypted.
	 * @return base64 of the encrypted content with iv appended at last
	 */
	public String encryptFileContent(String content) {
		// A fresh MCrypt is built from the stored key on every call. Any failure gives null.
		MCrypt mcrypt = new MCrypt(secureKey, true);
		String json;
		String encrypted;
		try {
			// NO_WRAP keeps the inner ciphertext on one line, so everything before "::" is
			// ciphertext only.
			encrypted = Base64.encodeToString(mcrypt.encrypt(content), Base64.NO_WRAP);
			Logger.getLogger().d("Content encrypted before adding cvc: "+ encrypted);
			// Append the IV as hex to the encrypted content
			json = encrypted + "::" + MCrypt.bytesToHex(mcrypt.getIv().getIV());
			// Base64.DEFAULT wraps the outer text into lines. Decoding with Base64.DEFAULT ignores
			// those breaks, so decryptFileContent takes this output as is.
			json = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
			Logger.getLogger().d("Encrypted json to base64: "+ encrypted);
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Method for decrypting exam file text content produced by encryptFileContent.
	 * Used IV and KEY.
	 * @param content to be decrypted
	 * @return decrypted content
	 */
	public String decryptFileContent(String content) {
		MCrypt mcrypt = new MCrypt(secureKey, false);

		try {
			final byte[] decoded = Base64.decode(content.getBytes(), Base64.DEFAULT);
			String decodedString = new String(decoded);
			// The limit of 2 yields at most two parts. Input without "::" makes values[1] throw,
			// which the outer catch turns into null.
			String[] values = decodedString.split("::", 2);
			// The IV has to be set from the hex after "::" before decrypt runs.
			mcrypt.setIv(MCrypt.hexToBytes(values[1]));
			try {
				return new String(mcrypt.decrypt(values[0]));
			} catch (Exception e){
				e.printStackTrace();
				return null;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * Lead order here is aVL then aVR, the reverse of the other createEcgFile overload. Content is
	 * written without encryption, and the result is true only when the file was written.
	 */
	public boolean createEcgFile(// 12 lead ECG
			double[] leadI, double[] leadII, double[] leadIII, double[] aVL,
			double[] aVR, double[] aVF, double[] v1, double[] v2, double[] v3,
			double[] v4, double[] v5, double[] v6) {
		File sdCard = Environment.getExternalStorageDirectory();
		if (sdCard.canWrite()) {
			try {
				ecgfile = new File(sdCard.toString() + "/Exams/Ecg", "Ecg_" + dates.CDate("ddMMyyyyHHmmss") + ".ecg");
				FileWriter fs = new FileWriter(ecgfile);
				BufferedWriter out = new BufferedWriter(fs);
				StringBuffer buffer = new StringBuffer();
				buffer.append("<xml version=\"1.0\" encoding=\"UTF-8\" ?>");
				buffer.append("<Brilemex>");
				buffer.append("<Typem>1</Typem>");
				buffer.append("<TypeDevice>NewEcg</TypeDevice>");
				buffer.append("<Date>" + dates.CDate("ddMMyyyyHHmm") + "</Date>");
				buffer.append("<EcgType>12</EcgType>");
				buffer.append("<I>").append(Arrays.toString(leadI)).append("</I>");
				buffer.append("<II>").append(Arrays.toString(leadII)).append("</II>");
				buffer.append("<III>").append(Arrays.toString(leadIII)).append("</III>");
				buffer.append("<aVL>").append(Arrays.toString(aVL)).append("</aVL>");
				buffer.append("<aVR>").append(Arrays.toString(aVR)).append("</aVR>");
				buffer.append("<aVF>").append(Arrays.toString(aVF)).append("</aVF>");
				buffer.append("<V1>").append(Arrays.toString(v1)).append("</V1>");
				buffer.append("<V2>").append(Arrays.toString(v2)).append("</V2>");
				buffer.append("<V3>").append(Arrays.toString(v3)).append("</V3>");
				buffer.append("<V4>").append(Arrays.toString(v4)).append("</V4>");
				buffer.append("<V5>").append(Arrays.toString(v5)).append("</V5>");
				buffer.append("<V6>").append(Arrays.toString(v6)).append("</V6>");
				buffer.append("</Brilemex>");

				out.write(buffer.toString());
				out.close();
				return true;
			} catch (Exception e) {
				// errors are ignored
			}
		}
		return false;
	}

	/**
	 * Decompressor for raw deflate data
	 * @param input compressed data
	 * @return decompressed data, or null if the data is malformed
	 */
	public byte[] decompress(byte[] input) {
		// nowrap true expects raw deflate data with no zlib header or checksum.
		final boolean nowrap = true;
		// Initialize decompressor.
		Inflater decompressor = new Inflater(nowrap);
		decompressor.setInput(input, 0, input.length);
		byte[] buf = new byte[input.length];
		List<Byte> result = new ArrayList<Byte>();
		byte[] output = null;
		// Decompress the data
		try {
			// The loop runs until all input is consumed or the stream ends; bytes after its end are
			// ignored. buf is only a chunk size, since output is collected across iterations. Empty
			// input skips the loop and yields an empty array.
			while (!decompressor.needsInput() && !decompressor.finished()) {
				int count = 0;
				count = decompressor.inflate(buf);
				for (int j = 0; j < count; j++) {
					result.add(buf[j]);
				}
			}

			// Reached only without DataFormatException; malformed data leaves output null.
			output = new byte[result.size()];
			for ( int j =0; j<output.length; j++){
				output[j] = result.get(j);
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		}
		// end() releases the inflater's native memory and runs on success and failure alike.
		decompressor.end();
		return output;
	}

	public String decompressToString(final byte[] compress) {
		final byte[] dec = decompress(compress);
		String dString = null;
		// Malformed data gives null.
		if (dec == null) return null;
		try {
			// UTF-8 is always supported, so this catch never runs.
			dString = new String(dec, 0, dec.length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return dString;
	}
}
