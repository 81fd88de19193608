/*
 * Runnable that calls do_virtual_refresh or do_local_update on a UserManager, picked by type.
 * Other types do nothing, and any exception from the call is dropped.
 */
package callatix;

class updater implements Runnable{

	 int sleep_interval = 5000;
	 UserManager calling_session = null;
	 public boolean time_to_die = false;
	 public String type = "";
	 
	 public updater(String type, UserManager calling_session, int sleep_interval){
		 this.type = type;
		 this.calling_session = calling_session;
		 this.sleep_interval = sleep_interval;
	 }
	 
	 public void run(){
		 try{
			if(type.equals("do_virtual_refresh"))
				calling_session.do_virtual_refresh();
			else if(type.equals("do_local_update"))
				calling_session.do_local_update();
		 }catch(Exception e){
		 }
			
	 }
}
