package Helpers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CacheData {
	/**
	 * Save an object to internal memory.
	 * 
	 * @param context	the context to get the application input stream from.
	 * @param key 		unique key for identifying the object.
	 * @param object 	the object to be saved.
	 * @throws IOException
	 */
	public static void writeObject(Context context, String key, Object object) throws IOException {
		FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(object);
		oos.close();
		fos.close();
	}
	/**
	 * Get an object from internal memory.
	 * 
	 * @param context		the context to get the application input stream from.
	 * @param key			unique key for identifying the object.
	 * @param expiryDays	needs to be 0 if cache doesnt need to expire 
	 * 						(e.g files that dont expire), and number of days 
	 * 						cache needs to be kept valid any other day the cache expire.
	 * @return an object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object readObject(Context context, String key, int expiryDays)
			throws IOException, ClassNotFoundException {
		Object object;
		if (expiryDays != 0) {
			for (String name : context.fileList()) {
				// Substring match, so the first listed file containing the key wins, including
				// files of longer keys that contain it.
				if (name.contains(key)) {
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy",Locale.getDefault());
					// Names are expected to end in a 10-character dd-MM-yyyy stamp; a matching
					// name shorter than 10 characters throws StringIndexOutOfBoundsException.
					String tempDate = name.substring(name.length() - 10, name.length());
					try {
						Date FileCreatedDate = formatter.parse(tempDate);
						// Today is formatted and parsed again to drop the time of day, so both
						// dates sit at midnight and the difference is in whole days.
						Date CurrentDate = formatter.parse(formatter.format(new Date()));
						// 86,400,000 ms per day; with expiryDays 3, a file stamped three days ago
						// gives 3 and counts as expired.
						int diffInDays = (int) ((CurrentDate.getTime() - FileCreatedDate.getTime()) / (1000 * 60 * 60 * 24));
						if (diffInDays >= expiryDays) {
							// Every file containing the key is removed, and expiry is reported the
							// same way as a missing entry.
							deleteAllContains(context, key);
							throw new IOException();
						} else {
							FileInputStream fis = context.openFileInput(name);
							ObjectInputStream ois = new ObjectInputStream(fis);
							object = ois.readObject();
							ois.close();
							return object;
						}
					} catch (ParseException e) {
						HelpingFunctions.ErrorLog("Testuser", " - " + e.toString());
						e.printStackTrace();
					}
				}
			}
			throw new IOException();
		} else {
			// With 0 the key is the exact file name, with no date suffix.
			FileInputStream fis = context.openFileInput(key);
			ObjectInputStream ois = new ObjectInputStream(fis);
			object = ois.readObject();
			ois.close();
			return object;
		}
	}
	public static Boolean deleteObject(Context context, String key)
			throws IOException, ClassNotFoundException {
		return context.deleteFile(key);
		
	}
	
/**
 * Delete all files whose name contains the key
 * @throws ClassNotFoundException 
 */
	public static void deleteAllContains(Context context, String key) throws IOException, ClassNotFoundException {
		// The result of each delete is ignored.
		for (String name : context.fileList()) {
			if (name.contains(key)) {
				 context.deleteFile(name);
			}
		}
	}

}
