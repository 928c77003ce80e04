package com.belmerel.libreria.imagenes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes or picks a photo, decodes it scaled down, saves it and shares it. Subclasses react through
 * bitmapCreated; getInstance returns a subclass that does nothing.
 */
public abstract class PickImage {
	// Id for public callback
	public static final int REQUEST_CODE_CAPTURE_PHOTO = 12341;
	public static final int REQUEST_CODE_PICK_GALLERY = 12342;
	public static final String MIME_TYPE_JPG = "image/jpg";
	private final String EXTENSION = ".jpg";
	private final String PATH = "xmas";

	/**
	 * fotoCamera is kept between capturePhoto and onActivityResult, so both calls must go through
	 * the same instance.
	 */
	private static PickImage pickImage = null;

	private File fotoCamera;

	private boolean internal = true;

	private final int SD_NOT_WRITABLE = 0;
	private final int SD_PROBLEM = 1;
	private final int SD_OK = 2;

	public static PickImage getInstance() {
		if (pickImage == null) {
			pickImage = new PickImage() {

				@Override
				protected void bitmapCreated(Activity activity) {
				}
			};
		}
		return pickImage;
	}

	/******************************** PUBLIC METHODS *************************************************/

	/**
	 * Intent to capture photo, return result inmediately by activity
	 * onActivityResult
	 * 
	 * @param context
	 *            usually a Activity
	 */
	public void capturePhoto(Context context) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is created before the camera starts and passed as EXTRA_OUTPUT so the camera
		// writes into it. onActivityResult reads it back from fotoCamera. A file in the app's own
		// folder reaches the camera app only through the app's FileProvider.
		fotoCamera = createFile(context, PATH);
		fotoCamera.getParentFile().mkdirs();
		Uri uri = internal ? getProviderUri(context, fotoCamera) : Uri.fromFile(fotoCamera);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		((Activity) context).startActivityForResult(Intent.createChooser(
				intent, "Selecciona para tomar una foto"),
				REQUEST_CODE_CAPTURE_PHOTO);
	}

	public File createFile(Context context, String pathFile) {
		if (pathFile == null) {
			pathFile = PATH;
		}
		// Drops the first third of the digits: a 13-digit value loses 4 and keeps the last 9.
		String name = String.valueOf(System.currentTimeMillis());
		name = name.substring(name.length() / 3);

		File fileFather = new File(getPathExternalInternal(context, pathFile));

		if (!fileFather.exists()) {
			fileFather.mkdirs();
		}

		String nombre = fileFather.getAbsolutePath() + File.separator + "ghost"
				+ name + EXTENSION;

		File file = new File(nombre);
		// An existing file is reused as is. A failed createNewFile is only printed, and the file
		// is returned anyway.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Pick La galeria.
	 * 
	 * @param context
	 */
	public void pickGallery(Context context) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		((Activity) context).startActivityForResult(Intent.createChooser(
				intent, "Selecciona Aplicaci\uFFFDn de galler\uFFFDa"),
				REQUEST_CODE_PICK_GALLERY);
	}

	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity) {
		Bitmap actualBitmap = null;
		if (resultCode == Activity.RESULT_OK) {

			// Other request codes, or a result other than RESULT_OK, return null.
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_PHOTO:
				if (fotoCamera != null) {
					actualBitmap = smallPhoto(fotoCamera.getAbsolutePath());
				}
				break;
			case REQUEST_CODE_PICK_GALLERY:
				Uri currImageURI = data.getData();
				InputStream inputStream = null;
				try {
					inputStream = activity.getContentResolver()
							.openInputStream(currImageURI);
				} catch (FileNotFoundException e) {
				}
				// The first stream is consumed by the bounds pass, so it is closed and the URI
				// reopened for the real decode. If opening fails the stream stays null.
				int inSampleSize = calculateInSampleSize(inputStream);
				closeStream(inputStream);
				inputStream = null;
				try {
					inputStream = activity.getContentResolver()
							.openInputStream(currImageURI);
				} catch (FileNotFoundException e) {
				}
				actualBitmap = smallPhotoStream(inputStream, inSampleSize);
				closeStream(inputStream);
				break;
			}
		}
		// The hook runs only when a bitmap was actually decoded.
		if (actualBitmap != null && !actualBitmap.isRecycled()) {
			bitmapCreated(activity);
		}
		return actualBitmap;
	}

	/******************************** PRIVATE METHODS ***********************************************/
	/**
	 * Closes the stream if there is one; a failure to close is only printed.
	 */
	private void closeStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Calculate the factor to reduce the bitmap
	 * 
	 * @param input
	 *            bitmap
	 * @return sampleSize (factor)
	 */
	private int calculateInSampleSize(InputStream input) {
		BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
		optionsJustBounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, optionsJustBounds);
		// The factor is the height divided by 480: 1920 px gives 4. Heights under 480 give 0,
		// which BitmapFactory treats as 1.
		return optionsJustBounds.outHeight / 480;
	}

	/***
	 * Create a small photo to show in others activities for performance and
	 * save RAM MEMORY
	 * 
	 * @param input
	 *            InputStream of bitmap (SDCARD or RESOURCE)
	 * @param inSampleSize
	 *            factor to reduce the bitmap
	 * @return small bitmap
	 */
	private Bitmap smallPhotoStream(InputStream input, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		Bitmap bitmapReduced = BitmapFactory.decodeStream(input, null, options);
		return bitmapReduced;
	}

	/***
	 * Create a small photo to show in others activities for performance and
	 * save RAM MEMORY
	 * 
	 * @param absolutePath
	 *            The absolute path of a file
	 * @return small bitmap
	 */
	private Bitmap smallPhoto(String absolutePath) {
		BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
		optionsJustBounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(absolutePath, optionsJustBounds);
		int scaleDown = optionsJustBounds.outHeight / 480;

		// The same options object is reused, so inJustDecodeBounds must be cleared or the second
		// decode returns no bitmap.
		optionsJustBounds.inJustDecodeBounds = false;
		optionsJustBounds.inSampleSize = scaleDown;
		Bitmap bitmapReduced = BitmapFactory.decodeFile(absolutePath,
				optionsJustBounds);

		return bitmapReduced;
	}

	private String getExternalStorageDirectory(String diretorioToCreate) {
		String path = null;

		File sdCard = Environment.getExternalStorageDirectory();
		path = sdCard.getAbsolutePath() + addSlashes(diretorioToCreate);
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * Returns the path external or internal where this app its saving the files
	 * (photos..etc)
	 * 
	 * @return
	 * */
	public String getPathExternalInternal(Context context,
			String diretorioToCreate) {
		// External storage is used only when it is mounted writable. Read-only and other states
		// fall back to the app files directory, and internal records which was chosen.
		if (thereIsSD() == SD_OK) {
			setInternal(false);
			return getExternalStorageDirectory(diretorioToCreate);
		} else {
			setInternal(true);
			return getInternalStorageDirectory(context, diretorioToCreate);
		}
	}

	private String getInternalStorageDirectory(Context context,
			String diretorioToCreate) {
		String path = null;
		File dir = context.getFilesDir();
		path = dir.getAbsolutePath() + addSlashes(diretorioToCreate);
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * The content URI of a file in the app's files folder, served by the FileProvider that the
	 * manifest declares under the package name plus ".fileprovider".
	 */
	private Uri getProviderUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	private void setInternal(boolean internal) {
		this.internal = internal;
	}

	/**
	 * Ensures one leading and one trailing separator: "xmas" becomes "/xmas/".
	 */
	private String addSlashes(String filename) {
		String path = filename;
		if (!path.startsWith(File.separator)) {
			path = File.separator + path;
		}

		if (!path.endsWith(File.separator)) {
			path = path + File.separator;
		}

		return path;
	}

	/**
	 * Synchro method. Save bitmap in a new file.
	 * 
	 * @param context
	 * @param bitmapToSave
	 * @param ficheroToSave
	 * @return the created file
	 * @throws IOException
	 */
	public File saveBitmap(Context context, Bitmap bitmapToSave,
			String ficheroToSave) throws IOException {
		File fichero = createFile(context, ficheroToSave);
		saveBitmap(bitmapToSave, fichero, false);
		return fichero;
	}

	/**
	 * Synchro method. Save bitmap in a existing file
	 * 
	 * @param bitmapToSave
	 * @param ficheroToSave
	 * @throws IOException
	 */
	private void saveBitmap(Bitmap bitmapToSave, File ficheroToSave,
			boolean recycleBitmapAfterSave) throws IOException {
		// A null bitmap writes nothing and leaves the file empty.
		if (bitmapToSave != null) {
			FileOutputStream fileOutputStream;
			fileOutputStream = new FileOutputStream(ficheroToSave);
			bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 90,
					fileOutputStream);
			fileOutputStream.close();
			// Only the send path recycles, so the caller's bitmap cannot be used after send.
			if (recycleBitmapAfterSave) {
				bitmapToSave.recycle();
			}
		}
	}

	/**
	 * Saves the bitmap to a new file and shows the chooser to share it. The
	 * bitmap is recycled after being saved.
	 * 
	 * @param bitmapToSend
	 * @param context
	 * @param tituloDialog
	 * @param subject
	 * @param extraText
	 * @param MIMEType
	 *            The MIME type for the data (eg text/plain or image/*). This
	 *            can be null if the type is unknown
	 * @param shareFile
	 *            If true share the file, if false only share the text
	 */
	public void send(Bitmap bitmapToSend, Context context, String tituloDialog,
			String subject, String extraText, String MIMEType, boolean shareFile) {
		// Each call creates a new file under the default directory.
		File fileToShare = PickImage.getInstance().createFile(context, null);
		try {
			saveBitmap(bitmapToSend, fileToShare, true);
			send(fileToShare, context, tituloDialog, subject, extraText,
					MIMEType, shareFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the chooser to share or send the file and text.
	 * 
	 * @param fileToShare
	 * @param context
	 * @param tituloDialog
	 *            The title of the dialog to share or send
	 * @param subject
	 *            The subject to share or send (if the app supported)
	 * @param extraText
	 *            The text to share (if the app supported)
	 * @param MIMEType
	 *            The MIME type for the data (eg text/plain or image/*). This
	 *            can be null if the type is unknown
	 * @param shareFile
	 *            If true share the file, if false only share the text
	 */
	public void send(File fileToShare, Context context, String tituloDialog,
			String subject, String extraText, String MIMEType, boolean shareFile) {
		Intent share = new Intent(Intent.ACTION_SEND);
		String file = "file://";
		if (shareFile && fileToShare != null) {
			// A file in the app's own folder reaches the other app only through the app's
			// FileProvider.
			Uri uri = fileToShare.getAbsolutePath().startsWith(context.getFilesDir().getAbsolutePath())
					? getProviderUri(context, fileToShare) : Uri.parse(file + fileToShare.getAbsolutePath());
			share.putExtra(Intent.EXTRA_STREAM, uri);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		// Null text and subject are sent as empty strings.
		if (extraText == null) {
			extraText = "";
		}

		if (subject == null) {
			subject = "";
		}
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.putExtra(Intent.EXTRA_TEXT, extraText);
		share.setType(MIMEType);

		context.startActivity(Intent.createChooser(share, tituloDialog));
	}

	/**
	 * Saves the bitmap to a new file and shows the chooser to share it. The
	 * bitmap is recycled after being saved.
	 * 
	 * @param bitmapToSend
	 * @param context
	 * @param tituloDialogID
	 *            The id string to the dialog to share or send
	 * @param subjectID
	 *            The id string to the subject to share or send (if the app
	 *            supported)
	 * @param extraTxt
	 *            The text to share (if the app supported)
	 * @param MIMEType
	 *            The MIME type for the data (eg text/plain or image/*). This
	 *            can be null if the type is unknown
	 * @param shareFile
	 *            If true share the file, if false only share the text
	 */
	public void send(Bitmap bitmapToSend, Context context, Integer tituloDialogID,
			Integer subjectID, String extraTxt, String MIMEType,
			boolean shareFile) {
		// A null resource id gives an empty string.
		String subject = "";
		String tituloDialog = "";
		if (subjectID != null) {
			subject = context.getResources().getString(subjectID);
		}
		if (tituloDialogID != null) {
			tituloDialog = context.getResources().getString(tituloDialogID);
		}
		send(bitmapToSend, context, tituloDialog, subject, extraTxt, MIMEType, shareFile);
	}

	/**
	 * Shows the chooser to share or send the file and text.
	 * 
	 * @param file
	 * @param context
	 * @param tituloDialogID
	 *            The id string to the dialog to share or send
	 * @param subjectID
	 *            The id string to the subject to share or send (if the app
	 *            supported)
	 * @param extraTxt
	 *            The text to share (if the app supported)
	 * @param MIMEType
	 *            The MIME type for the data (eg text/plain or image/*). This
	 *            can be null if the type is unknown
	 * @param shareFile
	 *            If true share the file, if false only share the text
	 */
	public void send(File file, Context context, Integer tituloDialogID,
			Integer subjectID, String extraTxt, String MIMEType,
			boolean shareFile) {
		String subject = "";
		String tituloDialog = "";
		if (subjectID != null) {
			subject = context.getResources().getString(subjectID);
		}
		if (tituloDialogID != null) {
			tituloDialog = context.getResources().getString(tituloDialogID);
		}
		send(file, context, tituloDialog, subject, extraTxt, MIMEType,
				shareFile);
	}

	/******************************** PROTECTED AND PRIVATES METHODS ***********************************************/

	/**
	 * Called when the current bitmap has been created.
	 */
	protected abstract void bitmapCreated(Activity activity);

	private int thereIsSD() {
		int status = 0;
		String estado = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estado)) {
			status = SD_OK;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
			status = SD_NOT_WRITABLE;
		} else {
			status = SD_PROBLEM;
		}
		return status;
	}

}
