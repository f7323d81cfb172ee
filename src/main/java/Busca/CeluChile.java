/*
 * Looks up an 8-digit number typed on a phone and shows an image chosen from a lookup text. The
 * constructor loads six images and reads the whole text resource into a string. startApp builds
 * both forms once. Each edit of the numeric field calls itemStateChanged, which replaces item 1 of
 * the main form. commandAction switches between the two forms or exits.
 */
package Busca;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class CeluChile extends MIDlet implements ItemStateListener,
		CommandListener {

	private Display display = Display.getDisplay(this);
	
	private Image imagen_entel, imagen_claro, imagen_movistar, imagen_null,imagen_ingresa,imagen_noencontrado;
	
	private Item imagencargar;

	private Form pantalla1,pantalla_info;	
	
	private TextField textoentrada;
	
	private StringItem textoinfo;
	
	private String textolibro,textocaptura,texto4,empresa;
	
	private int index_libro;

	private Command comando_salir1 = new Command("Salir", Command.SCREEN, 1);
	
	private Command info = new Command("Info", Command.HELP, 1);
	
	private Command commando_volver= new Command("Volver", Command.SCREEN, 1);

	
	public CeluChile() {	
		pantalla_info=new Form("");
		textoinfo= new StringItem("Info:","Versi\u00f3n: 1.1, Fecha: 25 Septiembre 2007, " +
				"email: contacto@correo.example, cualquier cosa manden un email. " +
				"Saludos.");
		

		// The maximum size of 8 and the NUMERIC constraint mean input never exceeds 8 characters,
		// so itemStateChanged only has to handle the under-8 and exactly-8 cases.
		textoentrada= new TextField("Introduce celular:", "", 8, TextField.NUMERIC);
		
		pantalla1 =new Form("");
		
		// Every load shares this one try, so an IOException leaves the image or text that failed,
		// and all later ones, null.
		try {
			imagen_entel= Image.createImage("/enteljpg.jpg");
			imagen_claro= Image.createImage("/clarojpg.jpg");
			imagen_movistar= Image.createImage("/movistarjpg.jpg");
			imagen_null= Image.createImage("/nulljpg.jpg");
			imagen_ingresa= Image.createImage("/ingresacelular.jpg");
			imagen_noencontrado= Image.createImage("/noencontrado.jpg");
			// cargar libro mediante streem.
			// libro en un txt con los primeros us digitos, luego su empresa.
			InputStream streamtxt = getClass().getResourceAsStream("/Libro1.txt");
			int bytelibro;
			StringBuffer sb = new StringBuffer();
			// Each byte is cast straight to a char, so the text is read as single-byte characters,
			// not decoded as UTF-8.
			while((bytelibro = streamtxt.read()) != -1){
				sb.append((char)bytelibro);
			}
			streamtxt.close();
			textolibro=sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void startApp() {
		if (pantalla1.size() > 0) {
			return;// resumed after pauseApp: the screens are already built and the current one stays
		}
		pantalla1.append(textoentrada);
		// This prompt image sits at index 1, the slot that itemStateChanged overwrites with set(1,
		// ...).
		pantalla1.append(new ImageItem("", imagen_ingresa, ImageItem.LAYOUT_DEFAULT, null));
		pantalla1.addCommand(comando_salir1);
		pantalla1.addCommand(info);
		pantalla1.setCommandListener(this);
		pantalla1.setItemStateListener(this);//para pantalla
		display.setCurrent(pantalla1);// impresion de pantalla
		//pantalla para info.
		pantalla_info.append(textoinfo);
		pantalla_info.addCommand(commando_volver);
		// One listener serves both forms; commandAction tells them apart by which command object
		// arrived.
		pantalla_info.setCommandListener(this);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public void itemStateChanged(Item item) {
		if(item==textoentrada){
			textocaptura=textoentrada.getString();
			// comparar con libro
			if(textocaptura.length()<8){
				imagencargar =new ImageItem("", imagen_ingresa, ImageItem.LAYOUT_DEFAULT, null);
				pantalla1.set(1, imagencargar);
				System.out.println("uno");
			}
			if(textocaptura.length()==8){
				System.out.println("dos");
				texto4=textocaptura.substring(0,4);
				System.out.println("texto4="+texto4);
				
				// indexOf returns the first match anywhere in the text, so the four digits can
				// also match inside a longer run of digits. For example, with "56781234", texto4
				// is "5678".
				index_libro=textolibro.indexOf(texto4);
				System.out.print("index pasado"+index_libro);
				if (index_libro>-1){
					System.out.println("tres");
					// la letra de la empresa va justo despues de los 4 digitos
					empresa=textolibro.substring(index_libro+4,index_libro+4+1);
					if (empresa.equals("E")){
						imagencargar =new ImageItem("", imagen_entel, ImageItem.LAYOUT_DEFAULT, null);
					}
					if (empresa.equals("T")){
						imagencargar =new ImageItem("", imagen_movistar, ImageItem.LAYOUT_DEFAULT, null);
					}
					if (empresa.equals("C") || empresa.equals("S")){
						imagencargar =new ImageItem("", imagen_claro, ImageItem.LAYOUT_DEFAULT, null);
					}
	
					// Any letter other than E, T, C or S falls through to the not-found image, so
					// imagencargar is always set before set(1, ...).
					if (!empresa.equals("E") && !empresa.equals("C") && !empresa.equals("S") && !empresa.equals("T") && !empresa.equals("E") ){
						// letra de empresa desconocida
						imagencargar =new ImageItem("", imagen_noencontrado, ImageItem.LAYOUT_DEFAULT, null);
						System.out.println("cuatro");
					}
					pantalla1.set(1, imagencargar);
					System.out.println("ocho");
				}
				if (index_libro==-1){
					System.out.println("cinco");
					//	no existe el numero en la base de datos
					imagencargar =new ImageItem("", imagen_noencontrado, ImageItem.LAYOUT_DEFAULT, null);
					pantalla1.set(1,imagencargar);
				}
				System.out.println("seis");
			}
		}
	}

	/**
	 * The display is cleared and destroyApp is called before notifyDestroyed, which tells the
	 * platform that the MIDlet has finished.
	 */
	public void exitMIDlet() {
		Display.getDisplay(this).setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * The checks are separate ifs, not an else chain, so each command is matched by identity on
	 * its own.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == comando_salir1) {
			exitMIDlet();
		}
		if(command==info){
			display.setCurrent(pantalla_info);
		}
		if (command == commando_volver) {
			display.setCurrent(pantalla1);
		}
	}

}
