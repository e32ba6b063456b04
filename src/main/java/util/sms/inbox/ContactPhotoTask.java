/*
 * Loads a contact's photo off the UI thread and shows it in an ImageView if that view still
 * exists. The first string argument is parsed as a numeric contact id, and the photo stream is
 * decoded to a bitmap. The view is held only through a WeakReference, so a pending load does not
 * keep a scrolled-away row alive.
 */
package util.sms.inbox;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

final class ContactPhotoTask extends AsyncTask {
	private final WeakReference photoViewRef;
	Context context;
	private String contactId;
	final SmsInboxList list;

	public ContactPhotoTask(SmsInboxList list, Context ctx, ImageView view) {
		super();
		this.list = list;
		photoViewRef = new WeakReference(view);
		context = ctx;
	}

	@Override
	protected final Object doInBackground(Object... contactNumber) {
		Bitmap contactImage = null;
		// Only the first argument is used, and it must be a decimal id, since Long.parseLong
		// throws NumberFormatException otherwise.
		contactId = ((String[]) contactNumber)[0];
		// contactUri:
		// content://com.android.contacts/contacts/#{_id|lookup|name_raw_contact_id}
		Uri uri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		InputStream imageStream = ContactsContract.Contacts.openContactPhotoInputStream(
				(context.getContentResolver()), uri);
		// if there is no image, the result stays null
		if (imageStream == null) {
			if (list.theme == 1)
				contactImage = null;
			else
				contactImage = null;
		}
		// if there is an image use it
		else {
			// decodeStream returns null for data it cannot decode, and onPostExecute then leaves
			// the view unchanged.
			contactImage = BitmapFactory.decodeStream(imageStream);
			try {
				imageStream.close();
			} catch (IOException e) {
			}
		}

		// return the image as the result
		return contactImage;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap resultBitmap = (Bitmap) result;

		// A cancelled load never sets the image, even if decoding finished.
		if (isCancelled())
			resultBitmap = null;

		if (photoViewRef != null && resultBitmap != null) {
			ImageView imgView = (ImageView) photoViewRef.get();
			if (imgView != null) {
				imgView.setImageBitmap(resultBitmap);
			}
		}

	}
};
