/*
 * Writes a scene to an XML file as a DOM tree whose scene element holds an interface list and an
 * objects list. Each interface and each modifier is recorded only as an element named after its
 * runtime class's fully qualified name. Each object stores its name, active flag, position, scale
 * and angle as short attributes. The tree is then serialized with indentation to the given file.
 */
package com.jalmetix.util;

import com.jalmetix.core.GameObject;
import com.jalmetix.core.ObjectModifier;
import com.jalmetix.core.Scene;
import com.jalmetix.core.SceneInterface;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtils {
	
	public static void toXML(Scene scene, File file) throws Exception {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
		Document doc = docBuilder.newDocument();
		Element root_scene = doc.createElement("scene");
		
		Element list_interface = doc.createElement("interface");
		{	
			SceneInterface[] sceneInterfaces = scene.getInterfaceArray();
			for(SceneInterface sceneInterface : sceneInterfaces) {
				// The tag is the class name alone; no field of the interface is written.
				Element element = doc.createElement(sceneInterface.getClass().getName());
				list_interface.appendChild(element);
			}
		}
		root_scene.appendChild(list_interface);
		
		Element objects = doc.createElement("objects");
		{
			GameObject[] gameObjects = scene.getObjectArray();
			for(GameObject gameObject : gameObjects) {
				// The object's name is an attribute, so any name, with spaces or a leading digit,
				// can be written.
				Element element = doc.createElement("object");
				element.setAttribute("n", gameObject.name);
				// ac holds "true" or "false"; p and s join x and y with a colon, e.g. position
				// (1.5, -2.0) gives "1.5:-2.0".
				element.setAttribute("ac", String.valueOf(gameObject.active));
				element.setAttribute("p", gameObject.transform.position.x + ":" + gameObject.transform.position.y);
				element.setAttribute("s", gameObject.transform.scale.x + ":" + gameObject.transform.scale.y);
				element.setAttribute("a", gameObject.transform.angle+"");
				
				// Every object gets its own modifiers element, present even when the object has no
				// modifiers.
				Element modifiersElement = doc.createElement("modifiers");
				ObjectModifier[] objectModifiers = gameObject.getModifierArray();
				for(ObjectModifier modifier: objectModifiers) {
					Element modifierElement = doc.createElement(modifier.getClass().getName());
					modifiersElement.appendChild(modifierElement);
				}
				element.appendChild(modifiersElement);
				
				objects.appendChild(element);
			}
		}
		root_scene.appendChild(objects);
		
		// The scene element is passed as the source, so the written tree starts at scene.
		DOMSource source = new DOMSource(root_scene);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // INDENT alone leaves the width to the transformer; this key, read by the JDK's built-in
        // transformer, sets four spaces per level.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        // An existing file is truncated, and the stream is closed even when transform throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            transformer.transform(source, new StreamResult(out));
        }
	}
}
