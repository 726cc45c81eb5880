/*
 * Holds four strings, Type, Content, Button and Jumppage, each stored and returned exactly as
 * given, with null as the value before any setter runs.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class ErrInfo {
    private String Button ;
    private String Content ;
    private String Jumppage ;
    private String Type ;

    public void setType(String type){
        this.Type =  type ;
    }
    public void setJumppage(String jumppage){
        this.Jumppage =  jumppage ;
    }
    public void setContent(String content){
        this.Content =  content ;
    }
    public void setButton(String button){
        this.Button =  button ;
    }

    public String getType(){
        return this.Type ;
    }
    public String getJumppage(){
        return this.Jumppage ;
    }
    public String getContent(){
        return this.Content ;
    }
    public String getButton(){
        return this.Button ;
    }

}
