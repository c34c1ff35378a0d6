/*
 * Writes a scene through XmlUtils.toXML, then parses the file back with the JDK DOM parser and
 * checks the element and attribute layout. The scene has two interfaces and one inactive, rotated
 * object holding two modifiers.
 */
import com.jalmetix.core.GameObject;
import com.jalmetix.core.Scene;
import com.jalmetix.simple.GraphicInterface;
import com.jalmetix.simple.PhysicsInterface;
import com.jalmetix.simple.Rigidbody;
import com.jalmetix.simple.SpriteRenderer;
import com.jalmetix.util.XmlUtils;

import org.junit.Test;
import org.w3c.dom.Element;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertEquals;

public class XmlUtilsTest extends EngineTestBase {
    @Test
    public void writesInterfacesObjectsAndModifiers() throws Exception {
        // A name with a space and a leading digit cannot be an XML element name; it must come back
        // unchanged in the n attribute.
        GameObject player = object("2 player", 1.5f, -2, 3, 4, new SpriteRenderer(), new Rigidbody());
        player.transform.angle = 30;
        player.active = false;
        Scene scene = new Scene();
        scene.addInterface(new GraphicInterface());
        scene.addInterface(new PhysicsInterface());
        scene.addObject(player);
        File file = File.createTempFile("scene", ".xml");

        XmlUtils.toXML(scene, file);

        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        assertEquals("scene", root.getTagName());
        Element interfaces = (Element) root.getElementsByTagName("interface").item(0);
        // getElementsByTagName("*") counts all descendants, so 2 means exactly the two interface
        // entries, each named by its class's full name, with no children of their own.
        assertEquals(2, interfaces.getElementsByTagName("*").getLength());
        assertEquals(GraphicInterface.class.getName(), interfaces.getElementsByTagName("*").item(0).getNodeName());
        Element object = (Element) root.getElementsByTagName("object").item(0);
        assertEquals("2 player", object.getAttribute("n"));
        assertEquals("false", object.getAttribute("ac"));
        // Vectors are written as x:y, with -2 written as -2.0 and 1.5 as 1.5.
        assertEquals("1.5:-2.0", object.getAttribute("p"));
        assertEquals("3.0:4.0", object.getAttribute("s"));
        assertEquals("30.0", object.getAttribute("a"));
        Element modifiers = (Element) object.getElementsByTagName("modifiers").item(0);
        // Index 1 is the Rigidbody because modifiers are written in the order they were added,
        // after the SpriteRenderer.
        assertEquals(Rigidbody.class.getName(), modifiers.getElementsByTagName("*").item(1).getNodeName());
    }
}
