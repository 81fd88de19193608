/*
 * Caches directory listings as Vectors keyed by directory string in a Properties table, each entry
 * being a Properties object with a "name" key. add stores a shallow clone of the caller's Vector;
 * addItem, setItem and removeItem then edit that stored list, matching entries by name. When
 * do_cache is false, writes are skipped and contains reports false, though get still reads the
 * table.
 */
package callatix;

import java.util.Properties;
import java.util.Vector;

public class dir_cache{
	 
	Properties cache = new Properties();
	 boolean do_cache = true;
	 
	 public dir_cache(boolean ok_to_cache){
		 this.do_cache = ok_to_cache;
	 }
	 
	 public void add(String dir, Vector item){
		 if(do_cache){
			Vector list = (Vector)item.clone();
			cache.put(dir, list);
		 }
	 }
	 
	 public void addItem(String dir, Object item){
		 if(do_cache){
			Vector list = (Vector)cache.get(dir);
			if(list != null) list.addElement(item);
		 }
	 }
	 
	 public void setItem(String dir, String name, String data_item, String data){
		 if(do_cache){
			 try{
				Vector list = (Vector)cache.get(dir);
				Properties item = null;
				for(int x = 0; x < list.size(); x++){
					item = (Properties)list.elementAt(x);
					if(item.getProperty("name", "").equals(name)){
						item.put(data_item, data);
					}
				}
			 }catch(Exception e){
				 
			 }
		 }
	 }
	 
	 public void removeItem(String dir, String name){
		 if(do_cache){
			Vector list = (Vector)cache.get(dir);
			Properties item = null;
			for(int x = 0; list != null && x < list.size(); x++){
				item = (Properties)list.elementAt(x);
				if(item.getProperty("name", "").equals(name)){
					// Decrementing x re-checks the slot the next element shifts into, so every
					// entry with that name is removed, not just the first.
					list.removeElementAt(x--);
				}
			}
		 }
	 }
	 
	 public Vector get(String dir){
		if(cache.containsKey(dir)){
			return (Vector)cache.get(dir);
		}else{
			return null;
		}
	 }
	 
	 public boolean contains(String dir){
		 if(cache.containsKey(dir) && do_cache){
			 return true;
		 }else{
			 return false;
		 }
	 }
	 
	 public void invalidate(String dir){
		 if(do_cache){
			cache.remove(dir);
		 }
	 }
	 
	 public void remove(String dir){
		 if(do_cache){
			 cache.remove(dir);
		 }
	 }
	 
}
