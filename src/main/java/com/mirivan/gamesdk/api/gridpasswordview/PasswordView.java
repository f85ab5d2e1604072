/*
 * Declares the operations a grid password view offers: showing, hiding or toggling the password,
 * clearing, setting and reading it, choosing its input type and registering a change listener.
 */
package com.mirivan.gamesdk.api.gridpasswordview;

interface PasswordView {
    void setPasswordVisibility(boolean visible);
	
	void togglePasswordVisibility();
	
    void clearPassword();
    
    void setPassword(String password);
    
    void setPasswordType(PasswordType passwordType);
    
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
    
    String getPassWord();

}
