/*
 * Stand-in for the native engine's document metadata (not rebuilt here): the document information
 * dictionary and the catalog's XMP packet of a NativeDocument, read and written with PDFBox (the
 * packet as XML through the platform's DOM). A change marks the document modified; saving writes it.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.common.PDMetadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public final class NativeDocumentMetadata {
    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    private final NativeDocument document;

    private NativeDocumentMetadata(NativeDocument document) {
        this.document = document;
    }

    public static NativeDocumentMetadata create(NativeDocument document) {
        return new NativeDocumentMetadata(document);
    }

    private COSDictionary info() {
        return document.document.getDocumentInformation().getCOSObject();
    }

    public Iterable<String> getTopLevelKeysFromPDF(int options) {
        synchronized (document) {
            List<String> keys = new ArrayList<>();
            for (COSName key : info().keySet()) {
                keys.add(key.getName());
            }
            return keys;
        }
    }

    /**
     * Null where the key is not set.
     */
    public NativePDFObject getFromPDF(String key, int options) {
        synchronized (document) {
            COSBase value = info().getItem(key);
            return value == null ? null : toNative(value);
        }
    }

    /**
     * A null value removes the key.
     */
    public void setInPDF(String key, NativePDFObject value, int options) {
        synchronized (document) {
            if (value == null) {
                info().removeItem(COSName.getPDFName(key));
            } else {
                info().setItem(key, toCos(value));
            }
            document.modified = true;
        }
    }

    private static NativePDFObject toNative(COSBase value) {
        if (value instanceof COSObject) {
            return toNative(((COSObject) value).getObject());
        } else if (value instanceof COSString) {
            return NativePDFObject.createString(((COSString) value).getString());
        } else if (value instanceof COSName) {
            return new NativePDFObject(NativePDFObject.Type.NAME, ((COSName) value).getName());
        } else if (value instanceof COSInteger) {
            return NativePDFObject.createInteger(((COSInteger) value).longValue());
        } else if (value instanceof COSNumber) {
            return NativePDFObject.createDouble(((COSNumber) value).doubleValue());
        } else if (value instanceof COSBoolean) {
            return NativePDFObject.createBool(((COSBoolean) value).getValue());
        } else if (value instanceof COSArray) {
            ArrayList<NativePDFObject> list = new ArrayList<>();
            for (COSBase item : (COSArray) value) {
                list.add(toNative(item));
            }
            return NativePDFObject.createArray(list);
        } else if (value instanceof COSDictionary) {
            Map<String, NativePDFObject> map = new HashMap<>();
            for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) value).entrySet()) {
                map.put(entry.getKey().getName(), toNative(entry.getValue()));
            }
            return NativePDFObject.createDictionary(map);
        }
        return new NativePDFObject(NativePDFObject.Type.NULLOBJ, null);
    }

    private static COSBase toCos(NativePDFObject value) {
        if (value == null) {
            return COSNull.NULL;
        }
        switch (value.type()) {
            case BOOLEAN:
                return COSBoolean.getBoolean(value.booleanValue());
            case INTEGER:
                return COSInteger.get(value.integerValue());
            case DOUBLE:
                return new COSFloat((float) value.doubleValue());
            case STRING:
                return new COSString(value.stringValue());
            case NAME:
                return COSName.getPDFName(value.stringValue());
            case ARRAY:
                COSArray array = new COSArray();
                for (NativePDFObject item : value.arrayValue()) {
                    array.add(toCos(item));
                }
                return array;
            case DICTIONARY:
                COSDictionary dictionary = new COSDictionary();
                for (Map.Entry<String, NativePDFObject> entry : value.dictionaryValue().entrySet()) {
                    dictionary.setItem(entry.getKey(), toCos(entry.getValue()));
                }
                return dictionary;
            default:
                return COSNull.NULL;
        }
    }

    /**
     * The property as an attribute or element of the packet's descriptions: its text, or the
     * entries of its list, each entry its fields by local name or its text under "value"; null
     * where the document has no such property.
     */
    public NativeXMPMetadataRecord getFromXMP(String namespace, String key, int options) {
        synchronized (document) {
            Document packet = readPacket(false);
            if (packet == null) {
                return null;
            }
            NodeList descriptions = packet.getElementsByTagNameNS(RDF, "Description");
            for (int i = 0; i < descriptions.getLength(); i++) {
                Element description = (Element) descriptions.item(i);
                if (description.hasAttributeNS(namespace, key)) {
                    return new NativeXMPMetadataRecord(key, description.getAttributeNS(namespace, key));
                }
                for (Element property : children(description, namespace, key)) {
                    List<Element> containers = children(property, RDF, null);
                    if (containers.isEmpty()) {
                        return new NativeXMPMetadataRecord(key, property.getTextContent().trim());
                    }
                    ArrayList<HashMap<String, String>> entries = new ArrayList<>();
                    for (Element item : children(containers.get(0), RDF, "li")) {
                        HashMap<String, String> fields = new HashMap<>();
                        for (Element field : children(item, null, null)) {
                            fields.put(field.getLocalName(), field.getTextContent().trim());
                        }
                        if (fields.isEmpty()) {
                            fields.put("value", item.getTextContent().trim());
                        }
                        entries.add(fields);
                    }
                    return new NativeXMPMetadataRecord(key, null, entries);
                }
            }
            return null;
        }
    }

    /**
     * Sets the property to the text, as an element of the packet's first description, made with its
     * prefix; a null value removes it. A document without a packet gets one.
     */
    public void setInXMP(String namespace, NativeXMPMetadataRecord record, String prefix, String value, int options) {
        synchronized (document) {
            Document packet = readPacket(true);
            NodeList descriptions = packet.getElementsByTagNameNS(RDF, "Description");
            for (int i = 0; i < descriptions.getLength(); i++) {
                Element description = (Element) descriptions.item(i);
                description.removeAttributeNS(namespace, record.key);
                for (Element property : children(description, namespace, record.key)) {
                    description.removeChild(property);
                }
            }
            if (value != null) {
                Element property = packet.createElementNS(namespace, prefix + ":" + record.key);
                property.setAttributeNS(XMLNS, "xmlns:" + prefix, namespace);
                property.setTextContent(value);
                descriptions.item(0).appendChild(property);
            }
            try {
                ByteArrayOutputStream xml = new ByteArrayOutputStream();
                xml.write("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n".getBytes(StandardCharsets.UTF_8));
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.transform(new DOMSource(packet.getDocumentElement()), new StreamResult(xml));
                xml.write("\n<?xpacket end=\"w\"?>".getBytes(StandardCharsets.UTF_8));
                document.document.getDocumentCatalog().setMetadata(
                        new PDMetadata(document.document, new ByteArrayInputStream(xml.toByteArray())));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot write the XMP metadata", e);
            }
            document.modified = true;
        }
    }

    /**
     * The catalog's XMP packet; when it has none, null, or a new empty one if asked to make it.
     */
    private Document readPacket(boolean make) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            PDMetadata metadata = document.document.getDocumentCatalog().getMetadata();
            if (metadata != null) {
                try (InputStream xml = metadata.exportXMPMetadata()) {
                    return factory.newDocumentBuilder().parse(xml);
                }
            } else if (!make) {
                return null;
            }
            Document packet = factory.newDocumentBuilder().newDocument();
            Element meta = packet.createElementNS("adobe:ns:meta/", "x:xmpmeta");
            meta.setAttributeNS(XMLNS, "xmlns:x", "adobe:ns:meta/");
            Element rdf = packet.createElementNS(RDF, "rdf:RDF");
            rdf.setAttributeNS(XMLNS, "xmlns:rdf", RDF);
            Element description = packet.createElementNS(RDF, "rdf:Description");
            description.setAttributeNS(RDF, "rdf:about", "");
            packet.appendChild(meta).appendChild(rdf).appendChild(description);
            return packet;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the XMP metadata", e);
        }
    }

    /**
     * The element's child elements of the namespace and local name; null matches any.
     */
    private static List<Element> children(Element parent, String namespace, String name) {
        List<Element> children = new ArrayList<>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (namespace == null || namespace.equals(child.getNamespaceURI()))
                    && (name == null || name.equals(child.getLocalName()))) {
                children.add((Element) child);
            }
        }
        return children;
    }
}
