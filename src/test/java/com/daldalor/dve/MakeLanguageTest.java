package com.daldalor.dve;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class MakeLanguageTest {
	/** The model lists every text of the editor, each with an empty right side. */
	@Test
	public void writesTheLanguageModel() throws Exception {
		File model = new File("language/model");
		try {
			MakeLanguage.main(new String[0]);
			String s = new String(Files.readAllBytes(model.toPath()));
			for (int i = 0; i < Language.tagsList.length; i++)
				assertTrue(s.contains("<" + Language.tagsList[i] + ">\n" + Language.tagsTagsList[i][0] + " = \n"));
		} finally {
			model.delete();
		}
	}
}
