/*
 * Parses strings of the form "text|colour" into a label and a badge drawable, and splits tag
 * strings on '|'. It also builds video file paths by appending an id and a fixed file name to a
 * directory string.
 */
package com.pribevel.faceoff.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.R;

public class BusinessUtils {

	/**
	 * @param superior
	 *            text and colour code separated by '|', e.g. a1|R
	 */
	public static void setSuperior(String superior, TextView text, ImageView img) {
		// Example: "a1|R" sets the text "a1" and the superior_r background. "a1" with no bar, or
		// "a1|X", clears the text and makes the badge transparent. A null superior throws, because
		// contains is called on it.
		String superiorText = getSuperiorText(superior);
		int imgId = getSuperiorImage(superior);
		if (superiorText.equals("") || imgId == 0) {
			img.setBackgroundResource(R.color.transparent);
			text.setText("");
		} else {
			img.setBackgroundResource(imgId);
			text.setText(superiorText);
		}
	}

	public static String getSuperiorText(String superior) {
		String superiorText = "";
		if (superior.contains("|")) {
			// The -1 limit keeps empty pieces, so "|R" gives an empty label and setSuperior hides
			// the badge.
			superiorText = superior.split("\\|", -1)[0];
		}
		return superiorText;
	}

	public static int getSuperiorImage(String superior) {
		int superiorRes = 0;
		if (superior.contains("|")) {
			// Only G, R, B and O are recognised, with spaces ignored, and anything else (an empty
			// colour part too) yields 0.
			String color = superior.split("\\|", -1)[1];
			if (color.trim().equals("G")) {
				superiorRes = R.drawable.superior_g;
			} else if (color.trim().equals("R")) {
				superiorRes = R.drawable.superior_r;
			} else if (color.trim().equals("B")) {
				superiorRes = R.drawable.superior_b;
			} else if (color.trim().equals("O")) {
				superiorRes = R.drawable.superior_o;
			}
		}
		return superiorRes;
	}

	/**
	 * Returns null when there is no '|'. Without a limit, split drops trailing empty pieces, so
	 * "a|b|" gives [a, b].
	 */
	public static String[] getTags(String value) {
		if (!value.contains("|"))
			return null;
		return value.split("\\|");
	}


    /**
     * Plain concatenation with no separator added: "dir/" and "12" give "dir/12/video.mp4".
     */
    public static String getWorksVideoUrl(String sourcedir,String worksId) {
        return sourcedir + worksId + "/video.mp4";
    }
    public static String getSourceVideoUrl(String sourcedir,String sourceId) {
        return sourcedir + sourceId + "/source.mp4";
    }
}
