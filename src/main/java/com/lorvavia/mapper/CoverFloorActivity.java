/*
 * Creates a new mapping project from a typed name and an image picked through the system content
 * chooser. The pick button starts the chooser, and onActivityResult keeps the chosen Uri. OK runs
 * create, which validates the name and the image, copies the image bytes into a fresh project
 * folder under rootDir and returns the copied file's path in COVER_FILE_PATH.
 */
package com.lorvavia.mapper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvavia.util.Paths;
import com.lorvavia.wifimapperfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** A new project: a name and a floor image, copied to rootDir/<name>/<name>.png, whose path it returns. */
public class CoverFloorActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that ties the chooser's reply back to onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	private EditText nameText;
	private Button pickButton;
	/**
	 * Null until a pick succeeds; create refuses to go on without it.
	 */
	private Uri imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover_floor);
		nameText = (EditText) findViewById(R.id.cover_floor_name);
		pickButton = (Button) findViewById(R.id.cover_floor_pick);
		pickButton.setOnClickListener(this);
		findViewById(R.id.cover_floor_ok).setOnClickListener(this);
		findViewById(R.id.cover_floor_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cover_floor_pick) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
		} else if (id == R.id.cover_floor_ok) {
			create();
		} else {
			// Cancel, or any other clicked view, closes without setting a result.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			imageUri = data.getData();
			// Shows the last segment of the picked Uri so the user sees that a pick was made.
			pickButton.setText(imageUri.getLastPathSegment());
		}
	}

	private void create() {
		String name = nameText.getText().toString().trim();
		// Checked in order: the trimmed name must be non-empty, hold no slash and not end in .png,
		// so "Lab 2" passes while "a/b" and "floor.png" are rejected.
		if (name.length() == 0 || name.contains("/") || name.endsWith(".png")) {
			toast(R.string.cover_name_invalid);
			return;
		}
		File folder = new File(Paths.rootDir, name);
		// An existing folder of that name counts as a used project, so nothing already on disk is
		// written over.
		if (folder.exists()) {
			toast(R.string.cover_name_used);
			return;
		}
		// Checked before mkdirs, so a missing or undecodable image leaves no empty folder behind.
		if (imageUri == null || !decodable()) {
			toast(R.string.cover_no_image);
			return;
		}
		File image = new File(folder, name + ".png");
		folder.mkdirs();
		try {
			InputStream in = getContentResolver().openInputStream(imageUri);
			OutputStream out = new FileOutputStream(image);
			try {
				byte[] buffer = new byte[8192];
				// Copies until read reports no more bytes.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// The partial file goes first; the folder can then be deleted because it is empty
			// again.
			image.delete();
			folder.delete();
			toast(R.string.cover_no_image);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("COVER_FILE_PATH", image.getPath()));
		finish();
	}

	private boolean decodable() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the header, so no pixel memory is allocated; outWidth and outHeight then tell
		// whether the stream is an image.
		opts.inJustDecodeBounds = true;
		try {
			InputStream in = getContentResolver().openInputStream(imageUri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
		} catch (IOException e) {
			return false;
		}
		return opts.outWidth > 0 && opts.outHeight > 0;
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
