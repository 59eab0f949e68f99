package com.daldalor.lib.gui;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
* Encontrar las DTDs localmente.
*
*/

class DaldalorResolver implements EntityResolver {

		// explicitly find system id of dtd in resources and return it.
		public InputSource resolveEntity (String publicId, String systemId) {
			// Any system id ending in Frame.dtd or Course.dtd gets the bundled copy; null lets the
			// parser resolve every other id itself.
			if (systemId.endsWith("Frame.dtd"))
				return new InputSource(this.getClass().getResourceAsStream("/resources/dtd/Frame.dtd"));
			else if (systemId.endsWith("Course.dtd"))
				return new InputSource(this.getClass().getResourceAsStream("/resources/dtd/Course.dtd"));
			else
				return null;
			}
		}
